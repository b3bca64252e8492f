/*
 * Formats millisecond durations as h:mm:ss text and removes a media file by deleting its
 * MediaStore entry, then judges success from the file system.
 */
package ralralia.hd.video.player.Activity.Utility;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class MediaFileUtils {

    /**
     * Hours are not wrapped at 24. For example, 3,725,000 ms is 3725 s, which prints as "1:02:05";
     * leftover milliseconds are dropped.
     */
    public static String formatDuration(long milliseconds) {
        long seconds = milliseconds / 1000;
        long hours = seconds / 3600;
        long minutes = (seconds / 60) % 60;
        long secs = seconds % 60;
        return String.format("%d:%02d:%02d", hours, minutes, secs);
    }

    public static boolean deleteMediaFile(Context context,
                                          File file) {
        final String where = MediaStore.MediaColumns.DATA + "=?";
        final String[] selectionArgs = new String[] {
                file.getAbsolutePath()
        };
        final ContentResolver contentResolver = context
                .getContentResolver();
        final Uri filesUri = MediaStore.Files.getContentUri("external");

        // Rows match on the absolute path in the DATA column. The delete is tried once more if the
        // file still exists, and the row count that delete returns is ignored.
        contentResolver.delete(filesUri, where, selectionArgs);

        if (file.exists()) {
            contentResolver.delete(filesUri, where, selectionArgs);
        }
        return !file.exists();
    }
}
