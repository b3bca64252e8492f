/*
 * Shows the videos of one folder as a searchable list and handles sharing, deleting and showing
 * details for each video. onCreate reads the folder path from the launching intent, and setupViews
 * loads the videos into videoList, builds a VideoListAdapter over that same list and connects the
 * search box to the adapter's filter. The adapter calls back into showBottomSheet and playVideo.
 * showBottomSheet stores the chosen index in selectedPosition, which the share, delete and details
 * actions read later. A successful delete sets isDeleted, which leaving by back or Home returns to
 * the caller as the IS_DELETED extra.
 */
package ralralia.hd.video.player.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import ralralia.hd.video.player.Activity.Model.VideoItem;
import ralralia.hd.video.player.Activity.Utility.MediaFileUtils;
import ralralia.hd.video.player.Activity.Utility.VideoLoader;
import ralralia.hd.video.player.R;
import ralralia.hd.video.player.ads.InterstitialAdManager;

public class VideoListActivity extends AppCompatActivity {
    /**
     * Filled by VideoLoader and handed to the adapter as its full list, so removals here are
     * removals there too; it also holds any ad placeholder rows the adapter inserts.
     */
    ArrayList<VideoItem> videoList = new ArrayList<VideoItem>();

    RecyclerView recyclerView;
    VideoListAdapter adapter;
    ImageView backButton;
    TextView titleView;
    String folderPath;
    public SearchView searchView;
    /**
     * Index into videoList of the row whose options sheet was last opened; it is -1 until one is,
     * which the share and delete actions check.
     */
    int selectedPosition = -1;
    /**
     * Once any delete succeeds it stays true for the rest of this screen.
     */
    boolean isDeleted = false;

    /**
     * Picks the unit from the power of 1024 the size reaches and prints at most one decimal: for
     * 1536, floor(log1024 1536) = 1, so 1536 / 1024 = 1.5 gives "1.5 KB", while 500 gives "500 B".
     * Zero or negative sizes return "0" with no unit, which also keeps log10 away from
     * non-positive input.
     */
    public static String formatSize(long size) {
        if(size <= 0)
            return "0";
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * Reads date as epoch milliseconds and formats it with the given pattern, in the device's
     * default locale and time zone.
     */
    public static String formatDate(long date, String format) {
        SimpleDateFormat myDateFormat = new SimpleDateFormat(format);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        return myDateFormat.format(calendar.getTime());
    }


    /**
     * Shows the name, path, creation date and size of videoList[position]; the stored date and
     * size strings must parse as longs, and the date is read as epoch milliseconds.
     */
    private void showDetailDialog(final int position) {

        final Dialog dialog = new Dialog(this);

        Window window =dialog.getWindow();
        if(window != null)
        {
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        // requestWindowFeature must come before setContentView, so this order matters;
        // setCancelable(false) leaves the OK button as the only way to close the dialog.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_detail);

        TextView datetext = dialog.findViewById(R.id.textdate);
        TextView name = dialog.findViewById(R.id.textname);
        TextView path = dialog.findViewById(R.id.textpath);
        TextView time = dialog.findViewById(R.id.textduration);
        TextView ok = dialog.findViewById(R.id.ok);

        datetext.setText("Created on : " + formatDate(Long.parseLong(videoList.get(position).getDate()), "dd/MM/yyyy"));
        name.setText("Name : " + videoList.get(position).getName());
        path.setText("Path : " + videoList.get(position).getPath());
        // The byte count goes into the view bound to textduration, turned into a unit string by
        // formatSize.
        time.setText("Size : " + formatSize(Long.parseLong(videoList.get(position).getSize())));
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Builds the list from scratch. It runs from onCreate and again on refresh, each time loading
     * into the same videoList and creating a new adapter over it.
     */
    private void setupViews() {
        recyclerView = findViewById(R.id.rvVideoList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.getApplicationContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // This one-column grid replaces the linear manager set just above, so it is the layout in
        // effect.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(layoutManager);
        // folderPath must already hold the intent's value, which onCreate sets before calling
        // here.
        new VideoLoader().loadVideos(this, videoList, this.folderPath);
        adapter = new VideoListAdapter(this, videoList);
        recyclerView.setAdapter(adapter);

        searchView = findViewById(R.id.serachview);

        // Dropping focus and hiding the keyboard keeps the screen from opening with the keyboard
        // up.
        searchView.clearFocus();

        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
        }

        // Each change and each submit runs the adapter's filter again on the query; returning true
        // marks the event as handled.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                if (adapter != null)
                    adapter.getFilter().filter(newText);

                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {

                if (adapter != null)
                    adapter.getFilter().filter(query);

                return true;
            }
        });

    }

    /**
     * Opens the share, delete and details sheet for one row. position must index videoList, which
     * the adapter ensures by mapping its displayed row back to the full list.
     */
    public void showBottomSheet(int position, ImageView optionButton) {
        // Kept in a field because the listeners below run later and read it from there.
        this.selectedPosition = position;
        View view = getLayoutInflater().inflate(R.layout.bottomsheet_video_option, null);
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(view);
        TextView videoOption_Share = dialog.findViewById(R.id.videoOption_Share);
        TextView videoOption_Delete = dialog.findViewById(R.id.videoOption_Delete);
        TextView videoOption_Details = dialog.findViewById(R.id.videoOption_Details);

        if (videoOption_Share != null)
            videoOption_Share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (VideoListActivity.this.selectedPosition > -1) {


                        Intent shareIntent = new Intent(Intent.ACTION_SEND);

                        File outputFile = new File(videoList.get(selectedPosition).getPath());

                        Uri outputFileUri;

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            outputFileUri = FileProvider.getUriForFile(VideoListActivity.this,
                                    "ralralia.hd.video.player.provider",
                                    outputFile);
                        } else {
                            outputFileUri = Uri.fromFile(outputFile);
                        }
                        shareIntent.setType("video/*");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, outputFileUri);
                        // Gives the receiving app temporary read access to the shared URI.
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        VideoListActivity.this.startActivity(Intent.createChooser(shareIntent, "Share video using"));
                    }
                    dialog.dismiss();
                }
            });

        if (videoOption_Delete != null)
            videoOption_Delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (VideoListActivity.this.selectedPosition > -1) {


                        try {
                            // This name hides the bottom sheet's dialog inside this block only, so
                            // the cancel and delete listeners close the confirm dialog.
                            final Dialog dialog = new Dialog(VideoListActivity.this);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setCancelable(false);
                            dialog.setContentView(R.layout.dialog_confirmdelete);

                            TextView cancel = dialog.findViewById(R.id.cancel);
                            TextView delete = dialog.findViewById(R.id.ok);
                            cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            delete.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    try {
                                        // selectedPosition is read when delete is confirmed, so
                                        // this removes the row the sheet was opened for.
                                        boolean deleted = MediaFileUtils.deleteMediaFile(
                                                VideoListActivity.this,
                                                new File(videoList.get(VideoListActivity.this.selectedPosition).getPath()));
                                        Log.e("Constraints", "onClick: " + deleted);
                                        // A file that is still there keeps its row and is not
                                        // reported.
                                        if (!deleted) {
                                            return;
                                        }

                                        // Removes the item from the list the adapter also uses as
                                        // its full list, so both stay in step.
                                        videoList.remove(VideoListActivity.this.selectedPosition);

                                        adapter.notifyDataSetChanged();
                                        // A search shows its own list: filter again without the
                                        // deleted row.
                                        adapter.getFilter().filter(searchView.getQuery());
                                        isDeleted = true;
                                    } catch (Exception e) {
                                        Log.e("Constraints", "onClick: " + e.getMessage());
                                    }
                                }
                            });
                            dialog.show();


                        } catch (Exception e) {
                            Log.e("Constraints", "onClick: " + e.getMessage());
                        }
                    }
                    // Here dialog is the bottom sheet again: it closes as soon as the confirmation
                    // opens.
                    dialog.dismiss();
                }
            });
        if (videoOption_Details != null)
            videoOption_Details.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Uses the stored index, so the details match the row the sheet was opened
                    // for.
                    showDetailDialog(VideoListActivity.this.selectedPosition);
                }
            });

        dialog.show();
    }

    /**
     * Hands the list to VideoPlayActivity through its static setter before starting it, and passes
     * path, position and folder as extras. The adapter calls this with its displayed list, so
     * position indexes that list, not videoList.
     */
    public void playVideo(String path, ArrayList<VideoItem> videos, int position) {
        VideoPlayActivity.setVideoList(videos);
        Intent newIntent = new Intent(this, VideoPlayActivity.class);
        newIntent.putExtra("video_path", path);
        newIntent.putExtra("position", position);
        newIntent.putExtra("folderName", folderPath);
        startActivity(newIntent);
    }

    /**
     * Ends with RESULT_OK and the IS_DELETED flag instead of the default back handling. The
     * toolbar back view and the Home item end the same way.
     */
    @Override
    public void onBackPressed() {

        Intent intent = new Intent();
        intent.putExtra("IS_DELETED", isDeleted);
        setResult(RESULT_OK, intent);
        finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        View decorView = getWindow().getDecorView();
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from Android M on; it draws dark status bar icons
        // for a light background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (decorView != null) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
        setContentView(R.layout.activity_video_list);
        Bundle bundle = getIntent().getExtras();
        // Without extras, folderPath stays null, and both the loader and the title receive null.
        if (bundle != null) {
            folderPath = bundle.getString("directory_path");
        }

        titleView = findViewById(R.id.title);
        backButton = findViewById(R.id.backpress);

        setupViews();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoListActivity.this.onBackPressed();
            }
        });
        titleView.setText(folderPath);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                Intent intent = new Intent();
                intent.putExtra("IS_DELETED", isDeleted);
                setResult(RESULT_OK, intent);
                finish();
                break;

            // Refresh rebuilds everything through setupViews, which sets a new adapter over the
            // reloaded list.
            case R.id.menu_refreshlist:
                setupViews();
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        // Rebinding on return reads again the last-played preferences that decide each row's name
        // colour.
        if (adapter != null)
            adapter.notifyDataSetChanged();


        // The ad dialog is prepared now and shown 500 ms later. The check is repeated inside the
        // delayed run because the activity may start finishing, or an ad may be shown, in between.
        try {
            if (!isFinishing() && !InterstitialAdManager.adShown) {
                final InterstitialAdManager manager = InterstitialAdManager.getInstance();
                manager.buildDialog(VideoListActivity.this);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing() && !InterstitialAdManager.adShown) {
                            manager.showAd();
                        }
                    }
                }, 500);
            }
        } catch (Exception ignored) {
        }

        // Runs last, after the adapter refresh and the ad scheduling, and is reached even when the
        // ad setup throws.
        super.onResume();
    }
}
