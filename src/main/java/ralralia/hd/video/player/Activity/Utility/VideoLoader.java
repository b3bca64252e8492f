package ralralia.hd.video.player.Activity.Utility;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;

import ralralia.hd.video.player.Activity.Model.VideoItem;

/**
 * Loads the videos of one folder (bucket) from the media store, newest first.
 */
public class VideoLoader {

    private static final String[] PROJECTION = new String[]{"_id", "title", "_data", "bucket_display_name",
            "datetaken", "duration", "resolution", "_size"};

    /**
     * Empties the list, then fills it with the bucket's videos, so a refresh does not double the
     * rows.
     */
    public void loadVideos(Context context, ArrayList<VideoItem> list, String bucket) {
        list.clear();
        addVideos(context, list, "bucket_display_name=?", new String[]{bucket});
    }

    /**
     * Adds the media store's videos that match the selection (all with a null one), newest first;
     * nothing is added when the media store gives no cursor.
     */
    static void addVideos(Context context, ArrayList<VideoItem> list, String selection, String[] args) {
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                PROJECTION, selection, args, "datetaken DESC");
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            list.add(readVideo(cursor));
        }
        cursor.close();
    }

    /**
     * Makes a video row (type 1) from the cursor's current row: name and title are both the title
     * column, duration and date in milliseconds, size in bytes.
     */
    private static VideoItem readVideo(Cursor cursor) {
        VideoItem videoItem = new VideoItem();
        String title = cursor.getString(cursor.getColumnIndex("title"));
        videoItem.setName(title);
        videoItem.setTitle(title);
        videoItem.setPath(cursor.getString(cursor.getColumnIndex("_data")));
        videoItem.setDuration(cursor.getString(cursor.getColumnIndex("duration")));
        videoItem.setDate(cursor.getString(cursor.getColumnIndex("datetaken")));
        videoItem.setSize(cursor.getString(cursor.getColumnIndex("_size")));
        videoItem.setBucket(cursor.getString(cursor.getColumnIndex("bucket_display_name")));
        videoItem.setViewType(1);
        return videoItem;
    }
}
