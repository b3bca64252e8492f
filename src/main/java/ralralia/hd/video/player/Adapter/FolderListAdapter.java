/*
 * Shows a searchable list of video folders with native ad rows mixed in. Each VideoItem's view
 * type picks the row kind: 1 is a folder and 2 is an ad. The constructor inserts ad placeholders
 * into the given list, and getFilter swaps the shown list for name matches. Folder rows highlight
 * the folder stored under "last_bucket" and open it through the activity; ad rows load their
 * banner once, when their holder is created.
 */
package ralralia.hd.video.player.Adapter;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import ralralia.hd.video.player.Activity.FolderListActivity;
import ralralia.hd.video.player.Activity.Model.VideoItem;
import ralralia.hd.video.player.Activity.Utility.PreferenceHelper;
import ralralia.hd.video.player.R;
import ralralia.hd.video.player.ads.NativeAdHelper;

public class FolderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    /**
     * Index where the constructor puts the next ad placeholder. It starts at 0 and steps by 9.
     */
    int nextAdPosition = 0;
    FolderListActivity activity;
    ArrayList<VideoItem> allItems = new ArrayList<>();
    ArrayList<VideoItem> filteredItems = new ArrayList<>();

    public FolderListAdapter(FolderListActivity activity, ArrayList<VideoItem> items) {
        this.activity = activity;
        this.allItems = items;
        // Both fields and the caller's list are one object, so the placeholders added below also
        // land in allItems and in the caller's list.
        filteredItems = items;
        // insert an ad placeholder (view type 2) every 9 positions
        for (int i=0;i<filteredItems.size();i++){
            // The loop bound re-reads the growing size. With 10 folders, i=0 inserts at 0 (size
            // 11) and i=9 inserts at 9 (size 12), then the loop ends, leaving ads at 0 and 9 with
            // eight folders between them.
            if (i == nextAdPosition){
                VideoItem item = new VideoItem();
                item.setViewType(2);
                filteredItems.add(nextAdPosition,item);
                nextAdPosition+=9;
            }
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String charString = constraint.toString();
                // Built on the filter's worker thread: the shown list changes in publishResults.
                ArrayList<VideoItem> result;
                // An empty query restores the full list, ad placeholders included. A non-empty
                // query keeps only the items whose bucket name contains it, ignoring case.
                if (charString.isEmpty()) {
                    result = allItems;
                } else {
                    ArrayList<VideoItem> filteredList = new ArrayList<>();
                    for (VideoItem folder : allItems) {
                        try{
                            if (folder.getBucketName().toLowerCase().contains(charString.toLowerCase())) {
                                filteredList.add(folder);
                            }
                        }catch (Exception e){
                            // An item whose check throws is logged and left out, instead of ending
                            // the whole filter.
                            Log.e("ContentValues", "performFiltering: "+e.getMessage() );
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
                // Filter calls this on the main thread, so the list swap and the refresh happen
                // where RecyclerView reads them.
                filteredItems = (ArrayList<VideoItem>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    public int getItemCount() {
        return filteredItems.size();

    }

    public int getItemViewType(int position) {
        return filteredItems.get(position).getViewType();
    }

    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Only folder rows are bound here; ad rows get their content when their holder is built.
        if (holder.getItemViewType() == 1) {
            DirectoryViewHolder directoryViewHolder = (DirectoryViewHolder) holder;
            if (PreferenceHelper.getStringPreference(activity,"last_bucket").equals(filteredItems.get(position).getBucketName())) {
                directoryViewHolder.directoryName.setTextColor(ContextCompat.getColor(activity,R.color.lastplay));
                directoryViewHolder.totalVideos.setTextColor(ContextCompat.getColor(activity,R.color.lastplay));
            } else {
                // This reset is needed because holders are reused, and a row once drawn in the
                // highlight color would otherwise keep it.
                directoryViewHolder.directoryName.setTextColor(ContextCompat.getColor(activity,R.color.black));
                directoryViewHolder.totalVideos.setTextColor(ContextCompat.getColor(activity,R.color.black));
            }

            directoryViewHolder.directoryName.setText(filteredItems.get(position).getBucketName());
            directoryViewHolder.totalVideos.setText(filteredItems.get(position).getVideoCount() + "  videos");
            directoryViewHolder.mainView.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    // The listener reads the list at click time, using the position captured when
                    // the row was bound.
                    activity.openFolder(filteredItems.get(position).getBucketName());
                }
            });
        }
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case 2:
                View adRow = inflater.inflate(R.layout.adwrapper, parent, false);
                viewHolder = new AdViewHolder(adRow);
                break;
            case 1:
                View folderRow = inflater.inflate(R.layout.list_item_directory, parent, false);
                viewHolder = new DirectoryViewHolder(folderRow);
                break;
        }
        return viewHolder;
    }

    public class AdViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout adContainer;


        /**
         * The class is non-static so it can reach the adapter's activity for the ad request.
         * Because the ad loads once per holder and binding skips ad rows, a recycled ad row keeps
         * its banner.
         */
        public AdViewHolder(View view) {
            super(view);
            adContainer = view.findViewById(R.id.video_adcontainer);
            NativeAdHelper.loadNativeBanner(activity, adContainer);
        }
    }
    public static class DirectoryViewHolder extends RecyclerView.ViewHolder {
        TextView directoryName;
        RelativeLayout mainView;
        TextView totalVideos;

        public DirectoryViewHolder(View view) {
            super(view);
            this.directoryName = view.findViewById(R.id.tvDirectoryName);
            totalVideos = view.findViewById(R.id.tvDirectoryTotalVideo);
            mainView = view.findViewById(R.id.main_view);
        }
    }
}
