/*
 * Supplies the folder's videos to the RecyclerView, mixing in ad rows and narrowing the shown rows
 * by a name search. The constructor keeps the activity's list as videos and, as the same object,
 * as filteredVideos, and inserts ad placeholder items into it; getItemViewType then selects the
 * holder for each row. getFilter computes a new shown list from videos, and publishResults swaps
 * it into filteredVideos. Video rows call back into the activity: the options button with the
 * row's index in videos, and a row tap with the shown list and the position in it.
 */
package ralralia.hd.video.player.Activity;

import android.annotation.SuppressLint;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import ralralia.hd.video.player.Activity.Model.VideoItem;
import ralralia.hd.video.player.Activity.Utility.PreferenceHelper;
import ralralia.hd.video.player.R;
import ralralia.hd.video.player.ads.NativeAdHelper;

public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  implements Filterable {
    /**
     * The full list, the same object the activity owns, so the activity's removals are seen here.
     */
    private ArrayList<VideoItem> videos = new ArrayList<VideoItem>();
    /**
     * The rows on screen: videos itself until a non-empty query replaces it with a new list.
     */
    private ArrayList<VideoItem> filteredVideos = new ArrayList<>();
    private VideoListActivity activity;
    /**
     * Index where the constructor puts the next ad placeholder.
     */
    private int nextAdPosition = 0;

    VideoListAdapter(VideoListActivity activity, ArrayList<VideoItem> videos) {
        this.videos = videos;
        this.filteredVideos = videos;
        this.activity = activity;

        // insert an ad placeholder item (view type 2) every 9 positions
        for (int i = 0; i < this.filteredVideos.size(); i++) {
            // The list grows with each insert while the loop runs, so ads land at 0, 9, 18 and
            // onward with eight videos between them. For example, 20 videos become 23 rows with
            // ads at 0, 9 and 18, and an empty list gets no ads.
            if (i == this.nextAdPosition) {
                VideoItem videoItem = new VideoItem();
                videoItem.setViewType(2);
                this.filteredVideos.add(this.nextAdPosition, videoItem);
                this.nextAdPosition += 9;
            }

        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                String charString = charSequence.toString();
                // Built on the filter's worker thread: the shown list changes in publishResults.
                ArrayList<VideoItem> result;

                // An empty query shows videos itself, ad placeholders included. Otherwise only
                // rows whose name contains the query, ignoring case, are kept, and a row whose
                // name check throws is logged and skipped.
                if (charString.isEmpty()) {

                    result = videos;
                } else {

                    ArrayList<VideoItem> filteredList = new ArrayList<>();

                    for (VideoItem row : videos) {
                        try {
                            // name match condition
                            if (row.getName().toLowerCase().contains(charString.toLowerCase())) {
                                filteredList.add(row);
                            }
                        } catch (Exception e) {
                            Log.e("ContentValues", "performFiltering: " + e.getMessage());
                        }
                    }

                    result = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Swaps in the computed list and redraws all rows.
                filteredVideos = (ArrayList<VideoItem>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemCount() {
        return filteredVideos.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each item carries its own type: 1 gives a video row and 2 an ad row in
        // onCreateViewHolder.
        return filteredVideos.get(position).getViewType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {


        // Only video rows are bound here; ad rows are filled when their holder is built.
        if (holder.getItemViewType() == 1) {


            final VideoViewHolder videoViewHolder = (VideoViewHolder) holder;


            // A row is highlighted only when both its name and its bucket equal the stored
            // last-played values, so a video with the same name in another bucket stays black.
            if (PreferenceHelper.getStringPreference(activity, "last_played_video").equals(filteredVideos.get(position).getName()) && PreferenceHelper.getStringPreference(activity, "last_bucket").equals(filteredVideos.get(position).getBucket())) {
                videoViewHolder.nameView.setTextColor(ContextCompat.getColor(activity, R.color.lastplay));

            } else
                videoViewHolder.nameView.setTextColor(ContextCompat.getColor(activity, R.color.black));

            int intDuration;
            try {
                intDuration = Integer.parseInt(filteredVideos.get(position).getDuration());

            } catch (Exception e) {
                intDuration = 0;
            }


            // Reads the duration as milliseconds and shows it as minutes:seconds: 125000 gives 2
            // minutes and 125 - 120 = 5 seconds, so "02:05". An unparseable value shows "00:00".
            String duration = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(intDuration)

                    , TimeUnit.MILLISECONDS.toSeconds(intDuration) - TimeUnit.MINUTES.toSeconds(

                            TimeUnit.MILLISECONDS.toMinutes(intDuration)));

            videoViewHolder.nameView.setText(filteredVideos.get(position).getName());



            videoViewHolder.durationView.setText(duration);

            videoViewHolder.optionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the row's position in the full list, which the options index into;
                    // the displayed list may be filtered.
                    VideoListAdapter.this.activity.showBottomSheet(videos.indexOf(filteredVideos.get(position)), videoViewHolder.optionButton);
                }
            });
            RequestOptions loadOptions = new RequestOptions();
            loadOptions.placeholder(R.drawable.video_placeholder);
            loadOptions.centerCrop();

            // Glide loads the thumbnail from the file path, centre-cropped, and shows the
            // placeholder until it is ready.
            Glide.with(activity).load(filteredVideos.get(position).getPath()).apply(loadOptions).into(videoViewHolder.thumbnail);
            videoViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the shown list and the position in it, so during a search playback
                    // starts from the filtered rows.
                    VideoListAdapter.this.activity.playVideo(filteredVideos.get(position).getPath(), filteredVideos, position);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Only view types 1 and 2 are inflated, matching the types the items carry.
        switch (viewType) {
            case 1:
                View videoRow = inflater.inflate(R.layout.list_item_video_listing, parent, false);
                viewHolder = new VideoViewHolder(videoRow);
                break;

            case 2:
                View nativeBannerLayout = inflater.inflate(R.layout.adwrapper, parent, false);
                viewHolder = new AdViewHolder(nativeBannerLayout);
                break;
        }

        return viewHolder;
    }


    public static class VideoViewHolder extends RecyclerView.ViewHolder {
        TextView nameView, durationView;
        ImageView optionButton, thumbnail;
        RelativeLayout itemLayout;

        VideoViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tvVideoListingName);
            optionButton = itemView.findViewById(R.id.idIvVideoOption);
            itemLayout = itemView.findViewById(R.id.llVideoList);
            thumbnail = itemView.findViewById(R.id.tvVideoListingThumbnail);
            durationView = itemView.findViewById(R.id.tvVideoDuration);
        }
    }

    /**
     * Not static, so it can reach the adapter's activity for the ad load.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout adContainer;

        AdViewHolder(View itemView) {
            super(itemView);

            this.adContainer = itemView.findViewById(R.id.video_adcontainer);

            // onBindViewHolder does not touch ad rows, so the banner is requested once per holder,
            // when the holder is created.
            NativeAdHelper.loadNativeBanner(VideoListAdapter.this.activity, this.adContainer);

        }
    }
}
