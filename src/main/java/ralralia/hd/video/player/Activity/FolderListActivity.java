/*
 * Lists the folders that hold videos. VideoScanner fills a video list, and loadFolders reduces it
 * to distinct folder names, asks MediaStore for each folder's video count and hands the non-empty
 * folders to FolderListAdapter. initViews finds the views, registers the search and menu listeners
 * and then loads; it runs from onCreate and again from the refresh menu item. openFolder starts
 * VideoListActivity with request code 1000, and a result reporting a deletion reloads the list.
 * Back shows a rating dialog until the "rated" preference is set, and onResume may show an
 * interstitial ad after a short delay.
 */
package ralralia.hd.video.player.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import ralralia.hd.video.player.Activity.Model.VideoItem;
import ralralia.hd.video.player.Activity.Utility.NotificationChannelCreator;
import ralralia.hd.video.player.Activity.Utility.PreferenceHelper;
import ralralia.hd.video.player.Activity.Utility.VideoScanner;
import ralralia.hd.video.player.Adapter.FolderListAdapter;
import ralralia.hd.video.player.R;
import ralralia.hd.video.player.ads.InterstitialAdManager;

public class FolderListActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = FolderListActivity.class.getSimpleName();
    public SearchView searchView;
    /**
     * Null until a load finds videos and the adapter is built; the search listeners and onResume
     * check for that.
     */
    public FolderListAdapter folderAdapter;

    TextView userLabel;
    private ImageView moreButton;
    private RecyclerView folderListView;
    private LinearLayout noVideoLayout;
    /**
     * Both lists are replaced by new ones on every load, so entries from an earlier load never mix
     * in.
     */
    private ArrayList<VideoItem> videos = new ArrayList<>();
    private ArrayList<VideoItem> folders = new ArrayList<>();


    /**
     * Each call finds the views again, sets a new layout manager, reloads and replaces every
     * listener, so the refresh item can call it repeatedly without stacking listeners.
     */
    private void initViews() {
        searchView = findViewById(R.id.serachviewfolderlist);
        // Dropping focus and hiding the keyboard keeps the search field from taking input as soon
        // as the screen opens.
        searchView.clearFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
        }

        moreButton = findViewById(R.id.more);
        userLabel = findViewById(R.id.tv_user);
        folderListView = findViewById(R.id.recyclerview_localvideo);
        noVideoLayout = findViewById(R.id.novideo_layout);
        folderListView.setLayoutManager(new LinearLayoutManager(FolderListActivity.this, LinearLayoutManager.VERTICAL, false));
        loadFolders();
        moreButton.setOnClickListener(this);
        // The user label is hidden while the search field is expanded and shown again on close;
        // returning false from onClose lets SearchView still perform its own close.
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userLabel.setVisibility(View.GONE);

            }
        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                userLabel.setVisibility(View.VISIBLE);
                return false;
            }
        });
        // Filtering on every change as well as on submit updates the list per keystroke, and
        // returning true marks the event handled. With no adapter yet, the query is ignored.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                if(folderAdapter!=null){
                    folderAdapter.getFilter().filter(s);
                }
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                if(folderAdapter!=null){
                    folderAdapter.getFilter().filter(s);
                }
                return true;
            }
        });
    }

    /**
     * Worked example: scanned videos in folders A, B, A give folders [A, B]. If MediaStore then
     * reports 3 videos for A and 0 for B, B is removed and the adapter gets [A] with count 3. Any
     * exception during grouping or counting is logged and leaves the previously set adapter on the
     * list.
     */
    private void loadFolders() {
        videos = new ArrayList<>();
        folders = new ArrayList<>();
        new VideoScanner().scan(this, videos);
        if (videos.size() > 0) {
            // A refresh may find videos where an earlier scan found none.
            noVideoLayout.setVisibility(View.GONE);
            folderListView.setVisibility(View.VISIBLE);
            try {
                // collect the distinct folders of the scanned videos
                int j = 0;
                while (j < videos.size()) {
                    int i = 0;
                    while (i < folders.size()) {
                        if (folders.get(i).getDirectoryName().equals(videos.get(j).getFolderName())) {
                            break;
                        }
                        i++;
                    }
                    // The search ran to the end without a match, so this folder name is new.
                    if (i == folders.size()) {
                        VideoItem videoItem = new VideoItem();
                        videoItem.setDirectoryName(videos.get(j).getFolderName());
                        folders.add(videoItem);
                    }
                    j++;
                }
                // count the videos of each folder and drop the empty ones
                for (int k = 0; k < folders.size(); k++) {
                    // Only the row count is read; the projection and the newest-first order do not
                    // affect it.
                    Cursor videoCursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,new String[]{"_id", "title", "_data", "bucket_display_name","datetaken", "duration", "resolution", "_size"},"bucket_display_name =?",new String[]{this.folders.get(k).getDirectoryName()},"datetaken DESC");
                    // A null cursor leaves the folder in the list without a count or item type
                    // being set.
                    if (videoCursor != null) {
                        VideoItem videoItem = folders.get(k);
                        videoItem.setVideoCount(videoCursor.getCount());
                        videoItem.setItemType(1);
                        if (videoCursor.getCount() <= 0) {
                            // The next folder moves into k: look at k again.
                            folders.remove(k--);
                        } else {
                            folders.set(k, videoItem);
                        }
                        videoCursor.close();
                    }
                }
                try {
                    // If every folder was removed, an empty adapter is still set and the no-video
                    // layout stays hidden.
                    folderAdapter = new FolderListAdapter(this, folders);
                    folderListView.setAdapter(folderAdapter);
                } catch (Exception e) {
                    Log.e(TAG, "populateFolders: " + e.getMessage());
                }
            } catch (Exception e2) {
                Log.e(TAG, "populateFolders: " + e2.getMessage());
            }
        } else {
            // No scanned videos: the empty-state layout replaces the list.
            noVideoLayout.setVisibility(View.VISIBLE);
            folderListView.setVisibility(View.GONE);
        }
    }

    /**
     * The folder name travels under "directory_path"; request code 1000 is the one
     * onActivityResult checks.
     */
    public void openFolder(String folderName) {
        Intent intent = new Intent(this, VideoListActivity.class);
        intent.putExtra("directory_path", folderName);
        startActivityForResult(intent, 1000);
    }

    /**
     * Builds a plain-text message with the app name and a store link for this package, and offers
     * it through a chooser titled with the app name.
     */
    public void shareApp() {
        String shareText = "Download the " + getResources().getString(R.string.app_name) + " http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName() + " App from google play store and enjoy. ";
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("text/plain");
        intent.putExtra("android.intent.extra.SUBJECT", getResources().getString(R.string.app_name));
        intent.putExtra("android.intent.extra.TEXT", shareText);
        startActivity(Intent.createChooser(intent, "Share " + getResources().getString(R.string.app_name)));
    }

    /**
     * Any exception while building or showing the dialog is dropped, so nothing appears and the
     * caller carries on.
     */
    public void showRateDialog() {
        try {
            final Dialog dialog = new Dialog(this, R.style.NewDialog);

            // It has to be requested before setContentView.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }

            dialog.setContentView(R.layout.rating_dialog);
            dialog.findViewById(R.id.no_thanks).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Declining also finishes the activity, including when the dialog was opened
                    // from the menu.
                    dialog.cancel();
                    FolderListActivity.this.finish();
                }
            });
            dialog.findViewById(R.id.rate_us).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Storing the flag first means later back presses finish directly instead of
                    // showing this dialog; the activity itself stays open behind the store page.
                    PreferenceHelper.putBooleanPreference(FolderListActivity.this, "rated", true);
                    dialog.cancel();
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                    FolderListActivity.this.startActivity(intent);
                }
            });
            dialog.show();
        } catch (Exception e) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent or missing extras throws, the exception is swallowed, and no reload
        // happens.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            try {
                if (data.getExtras().getBoolean("IS_DELETED")) {
                    loadFolders();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Until the user has chosen to rate, back only opens the dialog; leaving then depends on its
     * No thanks button.
     */
    @Override
    public void onBackPressed() {

        if (!PreferenceHelper.getBooleanPreference(this, "rated")) {
            showRateDialog();
        } else {
            finish();
        }

    }

    @Override
    public void onClick(View view) {
        // Only the more button is handled; other ids fall through and do nothing.
        switch (view.getId()) {
            case R.id.more:
                PopupMenu popupMenu = new PopupMenu(this, moreButton);
                // The popup uses the same menu resource as the options menu, but its items are
                // handled only by the listener below.
                getMenuInflater().inflate(R.menu.menu_, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        switch (menuItem.getItemId()) {
                            case R.id.menu_refreshlist:
                                // Refresh rebuilds views and listeners and rescans, rather than
                                // only reloading folders.
                                initViews();
                                break;
                            case R.id.rate:
                                showRateDialog();
                                break;
                            case R.id.share:
                                shareApp();
                                break;
                        }
                        return true;
                    }
                });
                popupMenu.show();
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        // Notification channels exist only from API 26, so older devices skip this.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            new NotificationChannelCreator(this).create();
        }
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_, menu);
        return true;
    }

    @Override
    protected void onResume() {
        // notifyDataSetChanged rebinds every visible row from the adapter's current data; the
        // folder list itself is not rescanned here.
        if (folderAdapter != null) {
            folderAdapter.notifyDataSetChanged();
        }
        try {
            if (!isFinishing()) {
                // The ad flag is checked again inside the delayed task because the ad may be
                // shown, or the activity finished, during the 500 ms wait.
                if (!InterstitialAdManager.adShown) {
                    final InterstitialAdManager adManager = InterstitialAdManager.getInstance();
                    adManager.buildDialog(this);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFinishing()) {
                                if (!InterstitialAdManager.adShown) {
                                    adManager.showAd();
                                }
                            }
                        }
                    }, 500 );
                }
            }
        } catch (Exception e) {
        }
        // super.onResume runs after the ad logic, whose exceptions are dropped so they cannot stop
        // the resume.
        super.onResume();
    }
}
