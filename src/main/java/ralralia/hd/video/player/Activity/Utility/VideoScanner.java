package ralralia.hd.video.player.Activity.Utility;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;

import ralralia.hd.video.player.Activity.Model.VideoItem;

/**
 * Finds every video of the media store, each with its folder.
 */
public class VideoScanner {

    /**
     * Adds every video to the list, newest first; nothing is added when the media store gives no
     * cursor.
     */
    public void scan(Context context, ArrayList<VideoItem> list) {
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                VideoLoader.PROJECTION, null, null, "datetaken DESC");
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            list.add(VideoLoader.readVideo(cursor));
        }
        cursor.close();
    }
}
