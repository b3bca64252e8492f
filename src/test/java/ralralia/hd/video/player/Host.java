package ralralia.hd.video.player;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import mediastore.MediaStoreProvider;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import ralralia.hd.video.player.Activity.FolderListActivity;
import ralralia.hd.video.player.Activity.SplshScreenActivity;

/**
 * The host's part under Robolectric: the phone's media store on a folder, the storage grant, the
 * launch of the manifest's launcher activity, and what MediaPlayer knows of each file.
 */
public class Host {

    /** Registers the media store stand-in on the folder and tells MediaPlayer about its videos. */
    public static void useFolder(File folder) {
        System.setProperty("videos", folder.getAbsolutePath());
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_data", "duration"}, null, null, null)) {
            while (c.moveToNext()) {
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(c.getString(0)),
                        new ShadowMediaPlayer.MediaInfo(c.getInt(1), 0));
            }
        }
    }

    /** Launches the splash, lets its 1800 ms pass and starts the folder list it asked for. */
    public static FolderListActivity start() {
        Activity splash = Robolectric.buildActivity(SplshScreenActivity.class).setup().get();
        idle(1800);
        Intent next = shadowOf(splash).getNextStartedActivity();
        if (next == null) {
            throw new IllegalStateException("The splash opened nothing");
        }
        FolderListActivity list = Robolectric.buildActivity(FolderListActivity.class, next).setup().get();
        idle(0);
        return list;
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Writes a file whose MP4 movie header (moov/mvhd) gives the duration. */
    public static File mp4(File folder, String name, int durationMs) throws IOException {
        folder.mkdirs();
        File file = new File(folder, name);
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeInt(16);
            out.writeBytes("ftypisom");
            out.writeInt(0);
            out.writeInt(8 + 108);
            out.writeBytes("moov");
            out.writeInt(108);
            out.writeBytes("mvhd");
            out.writeInt(0);
            out.writeInt(0);
            out.writeInt(0);
            out.writeInt(1000);
            out.writeInt(durationMs);
            out.write(new byte[108 - 28]);
        }
        return file;
    }
}
