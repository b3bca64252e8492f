package ralralia.hd.video.player;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;

import mediastore.MediaStoreProvider;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import ralralia.hd.video.player.Activity.FolderListActivity;
import ralralia.hd.video.player.Activity.SplshScreenActivity;
import ralralia.hd.video.player.Activity.VideoListActivity;
import ralralia.hd.video.player.Activity.VideoPlayActivity;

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

    /** The list's row at the position, bound as the screen shows it. */
    public static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** Taps the row whose text view shows the text and returns the activity that tap started. */
    public static <T extends Activity> T tap(Activity activity, int listId, int textId, String text, Class<T> next) {
        RecyclerView list = activity.findViewById(listId);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            TextView label = row.findViewById(textId);
            if (label != null && text.contentEquals(label.getText())) {
                row.performClick();
                T started = Robolectric.buildActivity(next, shadowOf(activity).getNextStartedActivity()).setup().get();
                idle(0);
                return started;
            }
        }
        throw new IllegalArgumentException("No row shows " + text);
    }

    /** Taps the video and lets the player's surface be created, as the phone does once it shows. */
    public static VideoPlayActivity play(VideoListActivity videos, String name) {
        VideoPlayActivity player = tap(videos, R.id.rvVideoList, R.id.tvVideoListingName, name, VideoPlayActivity.class);
        createSurface(player.findViewById(R.id.SurfaceView));
        return player;
    }

    /** Tells the surface's callbacks it was created, as the phone does once its window shows. */
    public static void createSurface(SurfaceView surface) {
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        idle(0);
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
