/*
 * Robolectric tests that reach the player the way a user would: from the folder list, through the
 * Movies row, to a row of the video list. Each test runs against three MP4 files of 60, 90 and 120
 * seconds in a fresh temporary Movies folder. open() then makes the shadow MediaPlayer act like a
 * device and report a 640x360 frame, and creates the surface. The tests read VideoPlayActivity's
 * static fields (mediaPlayer, surfaceView, progressSeekBar, activity) at the moment of each
 * assertion. The touch helpers turn fractions of the screen into motion events.
 */
package ralralia.hd.video.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import ralralia.hd.video.player.Activity.FolderListActivity;
import ralralia.hd.video.player.Activity.VideoListActivity;
import ralralia.hd.video.player.Activity.VideoPlayActivity;
import ralralia.hd.video.player.Activity.Utility.MediaFileUtils;
import ralralia.hd.video.player.Activity.Utility.PreferenceHelper;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    /**
     * JUnit gives each test a new folder and deletes it afterwards, so files and timestamps never
     * carry over from one test to the next.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * a and b are kept because the tests compare them with the player's data source; c is only
     * needed during setup.
     */
    private File a, b;
    /**
     * This context is the one the preference reads and writes go through, so saved() and the
     * back-button test see the same store as the app.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void videos() throws Exception {
        File movies = new File(tmp.getRoot(), "Movies");
        // The last argument is the length in milliseconds that the assertions rely on: a shows a
        // total of 0:01:00, and idling 120 000 ms ends c.
        a = Host.mp4(movies, "a.mp4", 60_000);
        b = Host.mp4(movies, "b.mp4", 90_000);
        File c = Host.mp4(movies, "c.mp4", 120_000);
        // Newest first: the list handed to the player is [ad row, a, b, c].
        a.setLastModified(3_000_000_000_000L);
        // Only the order of these timestamps matters, because it decides the list positions that
        // open() clicks.
        b.setLastModified(2_000_000_000_000L);
        c.setLastModified(1_000_000_000_000L);
        Host.useFolder(tmp.getRoot());
    }

    /** From the app's start: the Movies folder row, then the video row at that list position. */
    private ActivityController<VideoPlayActivity> open(int row) {
        FolderListActivity folders = Host.start();
        RecyclerView rows = folders.findViewById(R.id.recyclerview_localvideo);
        // Position 0 is not a folder row, so the only folder, Movies, is at position 1.
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.main_view).performClick();
        // Robolectric only records started activities, so the recorded intent is taken and built
        // by hand; this carries its extras into the next screen.
        VideoListActivity list = Robolectric.buildActivity(VideoListActivity.class,
                shadowOf(folders).getNextStartedActivity()).setup().get();
        // Runs pending main-thread work so the video rows are bound before they are looked up.
        Host.idle(0);
        RecyclerView videos = list.findViewById(R.id.rvVideoList);
        // row is an adapter position: 0 is the ad row, so 1, 2 and 3 open a, b and c.
        videos.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.llVideoList).performClick();
        // The controller is returned rather than the activity so that a caller can drive pause,
        // stop and destroy itself.
        ActivityController<VideoPlayActivity> player = Robolectric.buildActivity(VideoPlayActivity.class,
                shadowOf(list).getNextStartedActivity()).setup();
        // As the phone's MediaPlayer: a call in the wrong state fails; the frame is 640x360.
        ShadowMediaPlayer mp = shadowOf(VideoPlayActivity.mediaPlayer);
        mp.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // The scale test's expected sizes come from this frame: 640x360 fitted to the
        // 320-pixel-wide screen gives 320x180.
        ReflectionHelpers.setField(mp, "videoWidth", 640);
        ReflectionHelpers.setField(mp, "videoHeight", 360);
        // The window shows: its surface is created.
        Host.createSurface(VideoPlayActivity.surfaceView);
        return player;
    }

    /**
     * Reads the static field at each call, so after next, previous or leaving it gives the current
     * player, or null.
     */
    private static MediaPlayer mp() {
        return VideoPlayActivity.mediaPlayer;
    }

    /**
     * Takes a Window rather than an activity so the same lookup also works inside dialogs.
     */
    private static String text(Window window, int id) {
        return ((TextView) window.findViewById(id)).getText().toString();
    }

    /**
     * Comparing data sources checks which file is playing, not just that something plays.
     */
    private static void assertPlaying(File video) {
        assertTrue(mp().isPlaying());
        assertEquals(DataSource.toDataSource(video.getAbsolutePath()), shadowOf(mp()).getDataSource());
    }

    /**
     * A single-pointer event whose down time equals its event time, sent straight to the given
     * view.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** A one-move swipe between two points given as shares of the screen's width and height. */
    private static void swipe(VideoPlayActivity player, float x0, float y0, float x1, float y1) {
        View screen = player.findViewById(R.id.main_layout);
        float w = screen.getWidth(), h = screen.getHeight();
        // Events go to the decor view so they pass through the window's own dispatch, as a finger
        // on the screen would.
        View window = player.getWindow().getDecorView();
        touch(window, MotionEvent.ACTION_DOWN, x0 * w, y0 * h);
        touch(window, MotionEvent.ACTION_MOVE, x1 * w, y1 * h);
        touch(window, MotionEvent.ACTION_UP, x1 * w, y1 * h);
        Host.idle(0);
    }

    private static void tap(VideoPlayActivity player) {
        // A tap is a zero-length swipe at the centre of the screen.
        swipe(player, .5f, .5f, .5f, .5f);
        Host.idle(400); // a single tap is confirmed once the double-tap time has passed
    }

    @Test
    public void playsTheTappedVideoAndFollowsTheClock() throws Exception {
        VideoPlayActivity player = open(1).get();
        assertEquals("a", text(player.getWindow(), R.id.title));
        assertPlaying(a);
        // Moves the scheduler clock 5 s so the shadow player's position reaches 5000 ms.
        Host.idle(5000);
        // The label is written from a real thread, so this waits at most 30 rounds of 100 ms (3 s)
        // of real time, running posted work after each round.
        for (int i = 0; i < 30 && !text(player.getWindow(), R.id.current).equals("0:00:05"); i++) {
            Thread.sleep(100); // the progress thread posts each real second
            Host.idle(0);
        }
        assertEquals("0:00:05", text(player.getWindow(), R.id.current));
        assertEquals("0:01:00", text(player.getWindow(), R.id.total));
        // The bar's progress is in milliseconds; a tolerance of 100 allows for the time between
        // ticks.
        assertEquals(5000, VideoPlayActivity.progressSeekBar.getProgress(), 100);
    }

    @Test
    public void playPauseNextPreviousAndCompletion() {
        VideoPlayActivity player = open(1).get();
        ImageView play = player.findViewById(R.id.start);
        // The video starts playing when opened, so the first click pauses it.
        play.performClick();
        assertFalse(mp().isPlaying());
        assertEquals(R.drawable.play, shadowOf(play.getDrawable()).getCreatedFromResId());
        play.performClick();
        assertTrue(mp().isPlaying());
        assertEquals(R.drawable.pause, shadowOf(play.getDrawable()).getCreatedFromResId());

        player.findViewById(R.id.next_layout).performClick();
        Host.idle(0);
        assertEquals("b", text(player.getWindow(), R.id.title));
        assertPlaying(b);
        player.findViewById(R.id.previous_layout).performClick();
        Host.idle(0);
        assertEquals("a", text(player.getWindow(), R.id.title));
        assertPlaying(a);

        // 60 000 ms is a's full length from 0, so completion fires and the player moves to the
        // next entry.
        Host.idle(60_000); // a ends, b follows
        assertEquals("b", text(player.getWindow(), R.id.title));
        assertPlaying(b);
    }

    @Test
    public void theIndexLeavesTheListAtEitherEnd() {
        // Row 1 is the first video and row 3 the last, so previous and next respectively run off
        // the list.
        assertTrue(leavesAfter(1, R.id.previous_layout));
        assertTrue(leavesAfter(3, R.id.next_layout));
        VideoPlayActivity last = open(3).get();
        // 120 000 ms is c's length, so completing the last video also closes the player.
        Host.idle(120_000);
        assertTrue(last.isFinishing());
    }

    private boolean leavesAfter(int row, int button) {
        VideoPlayActivity player = open(row).get();
        player.findViewById(button).performClick();
        // Leaving must both finish the activity and clear the static player to null.
        return player.isFinishing() && mp() == null;
    }

    /**
     * Writes the saved-position preferences the player reads when it opens; every key carries the
     * suffix 1, the slot the tests open a at. Example: 20 500 ms is second 20, minute 0, in a
     * video of total minute 1.
     */
    private void saved(File video, int second, int minute, int totalMinute, int ms) {
        PreferenceHelper.putStringPreference(app, "video_path1", video.getAbsolutePath());
        PreferenceHelper.putIntPreference(app, "second1", second);
        PreferenceHelper.putIntPreference(app, "minute1", minute);
        PreferenceHelper.putIntPreference(app, "total_minute1", totalMinute);
        PreferenceHelper.putIntPreference(app, "duration1", ms);
    }

    @Test
    public void aSavedPositionAsksAndResumeSeeksStartOverStartsAtZero() {
        // 20.5 s into the 60-s video a, so the player should ask whether to resume.
        saved(a, 20, 0, 1, 20_500);
        open(1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("a", text(dialog.getWindow(), R.id.text_videoname));
        dialog.findViewById(R.id.resume).performClick();
        Host.idle(0);
        assertPlaying(a);
        assertEquals(20_500, mp().getCurrentPosition(), 100);

        // Opens again with the same stored values to exercise the other button.
        open(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.startover).performClick();
        Host.idle(0);
        assertPlaying(a);
        assertEquals(0, mp().getCurrentPosition(), 100);
    }

    @Test
    public void theResumeDecision() {
        // Saved at its end (position equals total) counts as watched: no question, from 0.
        saved(a, 0, 1, 1, 60_000);
        assertStartsWithoutAsking();
        // A position saved at this index for another video is not a's.
        saved(b, 20, 0, 1, 20_500);
        assertStartsWithoutAsking();
    }

    private void assertStartsWithoutAsking() {
        open(1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog returns the last dialog shown, not necessarily one from this open, so a
        // dialog without a resume button also passes.
        assertTrue(dialog == null || dialog.findViewById(R.id.resume) == null);
        assertPlaying(a);
        assertEquals(0, mp().getCurrentPosition(), 100);
    }

    @Test
    public void dragAndSwipesSeekSetVolumeAndBrightness() {
        VideoPlayActivity player = open(1).get();
        View bar = player.findViewById(R.id.progress);
        // The midpoint of the track inside the padding, so the tap should land at half of 60 s;
        // the tolerance of 1000 covers the rounding from pixels to progress.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) / 2f;
        touch(bar, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f);
        touch(bar, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f);
        Host.idle(0);
        int at = mp().getCurrentPosition();
        assertEquals(30_000, at, 1000);

        swipe(player, .25f, .5f, .375f, .51f); // 40 px of 320 to the right: 50 ms a pixel
        assertEquals(at + 2000, mp().getCurrentPosition(), 100);

        AudioManager audio = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        // A mostly upward swipe on the right side; the small sideways step keeps it a vertical
        // gesture.
        swipe(player, .75f, .5f, .76f, .25f);
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > volume);

        // The default of 0 covers a missing setting, so the expected value stays defined.
        int brightness = Settings.System.getInt(player.getContentResolver(), "screen_brightness", 0);
        // The same kind of upward swipe on the left side should raise the brightness setting by
        // exactly 10.
        swipe(player, .25f, .5f, .26f, .25f);
        assertEquals(brightness + 10, Settings.System.getInt(player.getContentResolver(), "screen_brightness", 0));
    }

    @Test
    public void brightnessWithoutTheWriteSettingsGrantAsksForIt() {
        VideoPlayActivity player = open(1).get();
        // Denies this app the write-settings operation, so the left-side brightness swipe leads to
        // the dialog instead.
        shadowOf((AppOpsManager) player.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), player.getPackageName(), AppOpsManager.MODE_ERRORED);
        swipe(player, .25f, .5f, .26f, .25f);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        // OK should send the user to the system screen where the permission is granted.
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(player).getNextStartedActivity().getAction());
    }

    @Test
    public void tapsShowAndHideTheControlsLockAndFullscreen() {
        VideoPlayActivity player = open(1).get();
        View bottom = player.findViewById(R.id.bottom_control);
        // The controls start visible, so the first tap hides them.
        tap(player);
        assertEquals(View.INVISIBLE, bottom.getVisibility());
        tap(player);
        assertEquals(View.VISIBLE, bottom.getVisibility());
        // Shown controls hide again by themselves after 3 s.
        Host.idle(3000);
        assertEquals(View.INVISIBLE, bottom.getVisibility());

        tap(player);
        player.findViewById(R.id.lock_view).performClick();
        assertEquals(View.INVISIBLE, bottom.getVisibility());
        // While locked, taps do not bring the controls back; only unlock does.
        tap(player);
        assertEquals(View.INVISIBLE, bottom.getVisibility());
        player.findViewById(R.id.ivunlock_view).performClick();
        assertEquals(View.VISIBLE, bottom.getVisibility());

        // The player opens in landscape, and the fullscreen button toggles between landscape and
        // portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        player.findViewById(R.id.fullscreeen_layout).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
        player.findViewById(R.id.fullscreeen_layout).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
    }

    /**
     * Builds a two-pointer event whose pointers have ids 0 and 1 and sit at mid-height, so only
     * their horizontal distance changes; every event shares the first finger's down time, as one
     * gesture.
     */
    private static void fingers(View screen, long down, int action, float x0, float x1) {
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        ids[1].id = 1;
        at[0].x = x0;
        at[1].x = x1;
        at[0].y = at[1].y = screen.getHeight() / 2f;
        screen.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 2, ids, at,
                0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
    }

    @Test
    public void theScaleButtonWalksFourSizesAndAPinchZooms() {
        VideoPlayActivity player = open(1).get();
        // Frame 640x360 on Robolectric's 320x470 screen: native, fit, five times, 4:3 box.
        for (int[] size : new int[][]{{640, 360}, {320, 180}, {3200, 1800}, {320, 240}}) {
            player.findViewById(R.id.scale_layout).performClick();
            Host.idle(100);
            assertEquals(size[0], VideoPlayActivity.surfaceView.getWidth());
            assertEquals(size[1], VideoPlayActivity.surfaceView.getHeight());
        }

        View screen = player.findViewById(R.id.main_layout);
        long down = SystemClock.uptimeMillis();
        touch(screen, MotionEvent.ACTION_DOWN, 60, screen.getHeight() / 2f);
        // POINTER_DOWN combined with pointer index 1 signals the second finger landing while the
        // first is still held.
        fingers(screen, down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 60, 260);
        fingers(screen, down, MotionEvent.ACTION_MOVE, 40, 280);
        fingers(screen, down, MotionEvent.ACTION_MOVE, 10, 310); // fingers 200 -> 300 px apart
        Host.idle(100);
        // 320 is the width left by the fourth scale step, so the pinch is expected to scale it by
        // 5/4, to 400.
        assertEquals(320 * 5 / 4, VideoPlayActivity.surfaceView.getWidth());
        assertEquals(View.VISIBLE, player.findViewById(R.id.zoom_percentage).getVisibility());
        assertTrue(text(player.getWindow(), R.id.zoom_percentage).endsWith("%"));
    }

    @Test
    public void backSavesThePositionAndTheLastPlayed() {
        ActivityController<VideoPlayActivity> player = open(1);
        Host.idle(5000);
        player.get().findViewById(R.id.back).performClick();
        // Runs the rest of the lifecycle after back, so saving in any of these callbacks is
        // observed.
        player.pause().stop().destroy();
        // 5000 ms played of a 60-s video gives second 5, and total minute 1 below.
        assertEquals(5, PreferenceHelper.getIntPreference(app, "second1"));
        assertEquals(1, PreferenceHelper.getIntPreference(app, "total_minute1"));
        assertEquals(5000, PreferenceHelper.getIntPreference(app, "duration1"), 100);
        assertEquals(a.getAbsolutePath(), PreferenceHelper.getStringPreference(app, "video_path1"));
        assertEquals("a", PreferenceHelper.getStringPreference(app, "last_played_video"));
        assertEquals("Movies", PreferenceHelper.getStringPreference(app, "last_bucket"));
        // The private scheduler field is read by reflection; it must be shut down after destroy so
        // the progress thread stops.
        assertTrue(((ExecutorService) ReflectionHelpers.getField(player.get(), "scheduler")).isShutdown());
    }

    @Test
    public void aFileThatCantBePreparedShowsTheCantPlayDialog() {
        // ShadowMediaPlayer makes setDataSource throw this exception for a's path, so a cannot be
        // prepared.
        ShadowMediaPlayer.addException(DataSource.toDataSource(a.getAbsolutePath()),
                new IOException("Prepare failed.: status=0x1"));
        open(1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("a", text(dialog.getWindow(), R.id.text_videoname));
        // OK moves on to the next video.
        dialog.findViewById(R.id.ok).performClick();
        Host.idle(0);
        // open's result is not kept here, so the player is reached through its static activity
        // field.
        assertEquals("b", text(VideoPlayActivity.activity.getWindow(), R.id.title));
        assertPlaying(b);
    }

    @Test
    public void formatTimeAndFormatDuration() {
        assertEquals("00:00", VideoPlayActivity.formatTime(999));
        assertEquals("59:59", VideoPlayActivity.formatTime(3_599_999));
        assertEquals("1:02:03", VideoPlayActivity.formatTime(3_723_000));
        assertEquals("0:01:05", MediaFileUtils.formatDuration(65_000));
        assertEquals("1:02:03", MediaFileUtils.formatDuration(3_723_500));
    }
}
