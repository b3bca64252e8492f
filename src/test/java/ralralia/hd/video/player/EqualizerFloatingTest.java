/*
 * Opens the player screen through the app's own launch path under Robolectric, then checks the
 * equalizer dialog and the floating-window button. player() writes two MP4 files into a temporary
 * folder and points the media store at them. It then taps through the splash, folder list and
 * video list to open the newest video. The shadowed Equalizer keeps its last instance and session,
 * so a test can read back the band levels the dialog set. Each MediaPlayer the app creates is
 * added to players, so the last entry is the newest player.
 */
package ralralia.hd.video.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.Equalizer;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEqualizer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import ralralia.hd.video.player.Activity.FolderListActivity;
import ralralia.hd.video.player.Activity.Model.FloatingService;
import ralralia.hd.video.player.Activity.Utility.NotificationChannelCreator;
import ralralia.hd.video.player.Activity.VideoListActivity;
import ralralia.hd.video.player.Activity.VideoPlayActivity;

/** The equalizer dialog and the floating window, from the player's buttons. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EqualizerFloatingTest.BandEqualizer.class)
public class EqualizerFloatingTest {

    /**
     * The host's part: Robolectric's equalizer answers only the band count and preset; this one
     * also answers the level range (-1500..1500 mB), each band's centre frequency and level.
     */
    @Implements(Equalizer.class)
    public static class BandEqualizer extends ShadowEqualizer {
        /**
         * Centre frequencies in milliHertz, the unit Equalizer reports; 3600000 is the "3.6 kHz"
         * label the test expects, and the five entries give the five bars.
         */
        static final int[] FREQ = {60000, 230000, 910000, 3600000, 14000000};
        /**
         * Static, so it holds whichever equalizer was constructed most recently; a test reads it
         * right after the dialog creates one.
         */
        static BandEqualizer last;
        @RealObject Equalizer equalizer;
        int session;

        /**
         * Keeps the session and this shadow for the test, then runs the real constructor so the
         * Equalizer itself is still set up.
         */
        @Implementation
        protected void __constructor__(int priority, int session) {
            this.session = session;
            last = this;
            Shadow.invokeConstructor(Equalizer.class, equalizer,
                    ClassParameter.from(int.class, priority), ClassParameter.from(int.class, session));
        }

        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer key) {
            // Key 1 is answered with the level range as two shorts, minimum then maximum.
            if (key.equals(key(1))) {
                return value(AudioEffect.concatArrays(AudioEffect.shortToByteArray((short) -1500),
                        AudioEffect.shortToByteArray((short) 1500)));
            }
            // Keys 2 and 3 carry a band index; each band starts at level 0 and reports its
            // frequency from FREQ.
            for (int band = 0; band < FREQ.length; band++) {
                if (key.equals(key(2, band))) return value(AudioEffect.shortToByteArray((short) 0));
                if (key.equals(key(3, band))) return value(AudioEffect.intToByteArray(FREQ[band]));
            }
            // Any other key, such as the band count or preset, keeps the stock answer.
            return super.getDefaultParameter(key);
        }

        /**
         * Appends each int with AudioEffect's own byte encoding, so the result equals the buffer
         * the Equalizer passes in.
         */
        private static ByteBuffer key(int... ints) {
            byte[] b = new byte[0];
            for (int i : ints) b = AudioEffect.concatArrays(b, AudioEffect.intToByteArray(i));
            return ByteBuffer.wrap(b);
        }

        private static Optional<ByteBuffer> value(byte[] b) {
            return Optional.of(ByteBuffer.wrap(b));
        }
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Filled by the create listener set in player(), in creation order.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    /** The app's start, the Trips folder, its first (newest) video; playing if asked. */
    private VideoPlayActivity player(boolean play) throws Exception {
        // newFolder throws if the folder already exists, so player() can run only once per test.
        File dir = tmp.newFolder("videos");
        // The later modification time lists beach first, making it the video that opens; its 60000
        // ms length matters to the floating test.
        Host.mp4(new File(dir, "Trips"), "beach.mp4", 60000).setLastModified(2_000_000_000_000L);
        Host.mp4(new File(dir, "Trips"), "hills.mp4", 40000).setLastModified(1_000_000_000_000L);
        Host.useFolder(dir);
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        FolderListActivity folders = Host.start();
        row((RecyclerView) folders.findViewById(R.id.recyclerview_localvideo), R.id.main_view).performClick();
        VideoListActivity videos = Robolectric.buildActivity(VideoListActivity.class,
                shadowOf(folders).getNextStartedActivity()).setup().get();
        Host.idle(0);
        row((RecyclerView) videos.findViewById(R.id.rvVideoList), R.id.llVideoList).performClick();
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class,
                shadowOf(videos).getNextStartedActivity()).setup().get();
        // With play false the surface is never created, so playback has not started; the grant
        // test relies on that.
        if (play) {
            Host.createSurface(player.findViewById(R.id.SurfaceView));
        }
        return player;
    }

    /**
     * Builds the same DataSource form the shadow stores, so it compares equal with
     * getDataSource().
     */
    private DataSource video(String name) {
        return DataSource.toDataSource(new File(tmp.getRoot(), "videos/Trips/" + name + ".mp4").getPath());
    }

    /**
     * Searches only the attached children and returns the first match, which is the newest item's
     * row.
     */
    private static View row(RecyclerView list, int id) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            if (v != null) return v;
        }
        throw new AssertionError("no row");
    }

    @Test
    public void equalizerButtonShowsOneBarABandAndABarSetsItsLevel() throws Exception {
        VideoPlayActivity player = player(true);
        player.findViewById(R.id.ivequalizer_view).performClick();
        Host.idle(0);

        DialogFragment dialog = (DialogFragment) player.getSupportFragmentManager().findFragmentByTag("");
        assertTrue(dialog.getDialog().isShowing());
        List<SeekBar> bars = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        collect(dialog.getView(), bars, labels);
        // One bar per band, five from FREQ.
        assertEquals(5, bars.size());
        assertTrue(labels.contains("3.6 kHz"));

        // The equalizer must be bound to the playing player's audio session.
        assertEquals(VideoPlayActivity.mediaPlayer.getAudioSessionId(), BandEqualizer.last.session);
        Equalizer eq = BandEqualizer.last.equalizer;
        SeekBar bar = bars.get(2);
        assertEquals(Color.parseColor("#ed6c0b"), bar.getProgressTintList().getDefaultColor());
        // One right-key step moves progress from 1500 to 1650 and sets band 2 to 150 mB, so
        // progress sits 1500 above the level. Band 1 stays at 0, showing that only the moved bar
        // writes its band.
        bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(1650, bar.getProgress());
        assertEquals(150, eq.getBandLevel((short) 2));
        assertEquals(0, eq.getBandLevel((short) 1));
    }

    /**
     * Walks the views depth-first; a TextView is collected but never searched further, and only
     * ViewGroups recurse.
     */
    private static void collect(View v, List<SeekBar> bars, List<String> labels) {
        if (v instanceof SeekBar) bars.add((SeekBar) v);
        else if (v instanceof TextView) labels.add(((TextView) v).getText().toString());
        else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), bars, labels);
            }
        }
    }

    @Test
    public void floatingButtonPlaysTheVideoInAnOverlayUntilClosed() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        VideoPlayActivity player = player(true);
        // Five seconds of playback gives a non-zero position, which the floating player must
        // resume from.
        Host.idle(5000);
        int position = VideoPlayActivity.mediaPlayer.getCurrentPosition();
        player.findViewById(R.id.btnFloatingWindow).performClick();

        Application app = RuntimeEnvironment.getApplication();
        Intent started = shadowOf(app).getNextStartedService();
        // The started intent must resolve to a service the app declares.
        assertNotNull(app.getPackageManager().resolveService(started, 0));
        Intent home = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        // The button sends the user home and closes the player screen.
        assertTrue(player.isFinishing());

        // A snapshot taken before the service runs, so the one extra view afterwards is the
        // floating window.
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        List<View> windows = new ArrayList<>(wm.getViews());
        FloatingService service = Robolectric.buildService(FloatingService.class, started)
                .create().startCommand(0, 1).get();
        assertEquals(windows.size() + 1, wm.getViews().size());
        ViewGroup window = (ViewGroup) wm.getViews().get(windows.size());
        // The foreground notification must use the app's channel, and that channel must already
        // exist.
        assertEquals(NotificationChannelCreator.CHANNEL_ID,
                shadowOf(service).getLastForegroundNotification().getChannelId());
        NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(nm.getNotificationChannel(NotificationChannelCreator.CHANNEL_ID));

        // Child 0 is the window's surface; the floating player starts only after its surface is
        // created.
        Host.createSurface((SurfaceView) window.getChildAt(0));
        Host.idle(0);
        // The newest player is the one the service created.
        MediaPlayer floating = players.get(players.size() - 1);
        assertTrue(floating.isPlaying());
        assertEquals(position, floating.getCurrentPosition());
        assertEquals(video("beach"), shadowOf(floating).getDataSource());

        // Running 60000 ms more goes past the end of beach, so a new player is created for hills,
        // the next video in the folder.
        Host.idle(60000);
        MediaPlayer next = players.get(players.size() - 1);
        assertEquals(video("hills"), shadowOf(next).getDataSource());
        assertTrue(next.isPlaying());

        // Child 1 closes the window; the window manager's views must match the snapshot again and
        // the service must have stopped itself.
        window.getChildAt(1).performClick();
        assertEquals(windows, wm.getViews());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void floatingButtonAsksForTheOverlayGrantAndWaitsForPlayback() throws Exception {
        ShadowSettings.setCanDrawOverlays(false);
        VideoPlayActivity player = player(false);
        player.findViewById(R.id.btnFloatingWindow).performClick();
        // Before playback starts, the button opens nothing.
        assertNull(shadowOf(player).getNextStartedActivity());

        Host.createSurface(player.findViewById(R.id.SurfaceView));
        // Once playing, without the overlay grant, the button opens the system overlay-permission
        // screen for this package instead of starting the service.
        player.findViewById(R.id.btnFloatingWindow).performClick();
        Intent asked = shadowOf(player).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.getAction());
        assertEquals("package:ralralia.hd.video.player", asked.getDataString());
        assertNull(shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService());
        // The player stays open while the grant is asked for.
        assertFalse(player.isFinishing());
    }
}
