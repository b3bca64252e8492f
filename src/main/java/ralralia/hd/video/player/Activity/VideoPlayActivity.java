/*
 * Plays the videos of a shared list in a full-screen activity, with a MediaPlayer drawing into a
 * resizable SurfaceView and touch gestures for brightness, volume, seeking and pinch zoom.
 * onCreate reads the start index and path from the intent, and initViews builds the views and a
 * player that has no data source yet. The player is loaded only when surfaceCreated calls
 * startPlayback, which either starts the video over or offers to resume from a position saved for
 * that list index. The player, the list, the lock flag and many views are static, so the static
 * helpers and other classes reach whichever instance last ran initViews. A one-thread scheduler
 * posts a message about once a second to a main-thread handler, which refreshes the time labels
 * and progress bars. The position is saved to preferences in onBackPressed, and the last-played
 * titles in onPause and onDestroy.
 */
package ralralia.hd.video.player.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.IllegalFormatConversionException;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import ralralia.hd.video.player.Activity.Model.FloatingService;
import ralralia.hd.video.player.Activity.Model.VideoItem;
import ralralia.hd.video.player.Activity.Utility.FloatingCallback;
import ralralia.hd.video.player.Activity.Utility.FloatingCallbackImpl;
import ralralia.hd.video.player.Activity.Utility.PreferenceHelper;
import ralralia.hd.video.player.Activity.Utility.ResizeSurfaceView;
import ralralia.hd.video.player.Activity.Utility.MediaFileUtils;
import ralralia.hd.video.player.Equalizer.EqualizerDialog;
import ralralia.hd.video.player.R;

/**
 * Class represents component performs control on media.
 */
public class VideoPlayActivity extends AppCompatActivity implements
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback, Runnable, FloatingCallback {

    // Class instances
    public static Activity activity;
    /**
     * Full and mini playback bars, both counted in milliseconds. onPrepared and every track change
     * set their maximum to the player's duration, and updateProgress sets their progress to its
     * position.
     */
    public static SeekBar progressSeekBar, progressSeekBarMini;
    /**
     * Static so that getSurfaceWidth, getSurfaceHeight and the pinch listener can reach it;
     * onResume looks it up again from the layout.
     */
    public static ResizeSurfaceView surfaceView;
    public static LinearLayout bottomControl;
    public static RelativeLayout titleContainer;
    public static ImageView playButton;
    /**
     * Main-thread handler that runs hideRunnable after a delay. Each control interaction removes
     * the pending run and posts it again, so the delay counts from the last touch.
     */
    public static Handler hideHandler = new Handler();
    /**
     * Built by initHideRunnable, which initViews calls before anything posts it. Running it
     * toggles the controls, so it hides them only when they are showing.
     */
    public static Runnable hideRunnable;
    // Handler that refreshes the playback progress on the main thread
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The message content is ignored. Each message from the scheduler in initViews leads
            // to one refresh, roughly once a second.
            updateProgress();
        }
    };
    ImageView prevButton, nextButton;
    /**
     * Single-thread pool created in initViews and shut down in onDestroy. Its task only posts to
     * uiHandler, so it touches no view off the main thread.
     */
    ScheduledExecutorService scheduler;
    /**
     * After startPlayback this is the surface's own layout params object, so the scale button and
     * the pinch listener change the view's params in place.
     */
    public static FrameLayout.LayoutParams videoLayoutParams;
    SurfaceHolder surfaceHolder;
    ProgressBar loadingBar;
    TextView currentTime, totalTime, currentTimeMini, totalTimeMini, titleText,
            zoomText;
    ImageView fullscreenButton, backButton, forwardButton, backwardButton;
    ImageView floatingButton,ratioIcon;
    /**
     * transparentView shows while the screen is locked. forwardLayout with forwardText shows the
     * target time during a horizontal seek swipe.
     */
    public static RelativeLayout transparentView, forwardLayout;
    FrameLayout parentView, mainLayout;
    /**
     * lockView toggles the lock, unlockView shows while locked so the lock can be undone, and
     * equalizerView opens the equalizer for this player's audio session.
     */
    public static ImageView lockView, unlockView, equalizerView,cutView;
    public static TextView forwardText;
    /**
     * Created in initViews. onBackPressed and onDestroy release it and set it to null, which is
     * why many uses check for null first.
     */
    public static MediaPlayer mediaPlayer;

    // Class variables
    public static boolean isLocked;
    LinearLayout fullscreenLayout, prevLayout, playLayout, nextLayout,scaleLayout;
    String folderName;
    /**
     * Change on the system's 0 to 255 brightness scale made by each move event, whatever the swipe
     * distance.
     */
    final int brightnessStep = 10;
    /**
     * Read once in initViews from the display metrics. screenWidth splits brightness (left half)
     * from volume and scales the zoom label; screenHeight scales the volume steps.
     */
    float screenWidth, screenHeight;
    GestureDetector gestureDetector;
    /**
     * Width from the last pinch divided by screenWidth; 1.0 means the surface is as wide as the
     * screen.
     */
    double zoomScale;
    private ScaleGestureDetector scaleDetector;
    /**
     * Milliseconds before hideRunnable runs after a button press, a seek bar drag or a touch on
     * the control bar. toggleControlsVisibility uses its own 3000 ms when it shows the controls.
     */
    public int hideDelay = 1000;
    /**
     * videoWidth and videoHeight come from onPrepared. currentIndex points into videoList and is
     * moved by completion, next, previous and the can't-play dialog.
     */
    int videoWidth, videoHeight, currentIndex = 0;
    /**
     * exitAfterPlay makes completion, next and previous finish the activity instead of changing
     * video. The three mode flags are all true between gestures. The first move of a swipe turns
     * off the other two, so one swipe drives only one of brightness, volume or seek until
     * ACTION_UP sets them back.
     */
    boolean isFullscreen = true, exitAfterPlay = false, isVolumeMode = true,
            isBrightnessMode = true, isSeekMode = true;
    private boolean isTap = true;
    /**
     * Which of the four sizes the scale button applies next; it runs from 0 to 3 and then back to
     * 0.
     */
    int scaleMode = 0;
    /**
     * Static list the caller fills through setVideoList before starting this activity.
     * FloatingService gets the same list in startFloatingWindow.
     */
    public static ArrayList<VideoItem> videoList = new ArrayList<>();
    /**
     * Path of the video now loaded. startPlayback compares it with the path stored for the current
     * index to decide whether a saved position belongs to this video.
     */
    private String videoPath = "";
    String logTag = "video_view_activity";
    boolean showControls = true;
    /**
     * Overlays shown during a swipe: brightSeek tracks the system brightness value and volumeSeek
     * the music stream volume.
     */
    public static SeekBar brightSeek, volumeSeek;
    public static ImageView brightnessIcon, volumeIcon;
    /**
     * Pixel threshold that each axis change is compared with before a move counts as a swipe along
     * that axis.
     */
    private int touchSlop;
    /**
     * Position of the previous event. Each handled move stores the new position here, so the swipe
     * handlers get the change since the last event, not since the press.
     */
    private float downX;
    private float downY;
    /**
     * Press position, kept only to compare with the release position on ACTION_UP.
     */
    private int downYInt;
    private int downXInt;
    /**
     * Passed to applyBrightness in startPlayback.
     */
    private int brightness = 0;

    /**
     * Starts as a FloatingCallbackImpl and is replaced by this activity in startPlayback;
     * openFloatingWindow calls whichever callback is set.
     */
    private FloatingCallback floatingCallback;

    private AudioManager audioManager;
    /**
     * Disabled in onPause when one is set.
     */
    private OrientationEventListener orientationListener;

    /**
     * Value the "SHOW_RESUME" preference must equal for startPlayback to check for a saved
     * position.
     */
    String defaultText = "0";

    /**
     * Refresh the time labels and progress bars while playing.
     */
    private void updateProgress() {
        try {
            // Runs on the main thread from uiHandler. While the player is paused or stopped
            // nothing is refreshed, so the labels and bars keep their last values.
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    int currentDuration = mediaPlayer.getCurrentPosition();
                    currentTime.setText(
                            MediaFileUtils.formatDuration(mediaPlayer.getCurrentPosition())
                    );
                    totalTime.setText(
                            MediaFileUtils.formatDuration(mediaPlayer.getDuration())
                    );
                    currentTimeMini.setText(
                            MediaFileUtils.formatDuration(mediaPlayer.getCurrentPosition())
                    );
                    totalTimeMini.setText(
                           MediaFileUtils.formatDuration(mediaPlayer.getDuration())
                    );
                    // Progress set from code reaches onProgressChanged with fromUser false. The
                    // listener ignores that case, so this does not cause a seek.
                    progressSeekBar.setProgress(currentDuration);
                    progressSeekBarMini.setProgress(currentDuration);
                    // Keeps the play/pause icon in step with the player, even when playback stops
                    // on its own.
                    updatePlayButton();
                }
            }
        } catch (IllegalFormatConversionException e) {

        }
    }

    /**
     * Set videos
     */
    public static void setVideoList(ArrayList<VideoItem> list) {
        // Keeps the caller's list object itself, so later changes the caller makes to it are seen
        // here. Because the field is static, this also replaces the list for any running instance.
        videoList = list;
    }

    public void onWindowAttached(Window window) {

    }

    /**
     * Update play/pause button
     */
    public static void updatePlayButton() {
        // Shows the pause icon while playing and the play icon otherwise, so the icon names the
        // action a press will take. With no player the icon is left as it is.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                playButton.setImageResource(R.drawable.pause);
            } else {
                playButton.setImageResource(R.drawable.play);
            }
        }
    }

    /**
     * @param isLocked if isLocked true animate controller
     */
    private void animateControls(boolean isLocked) {
        // Locking hides the bottom bar and title and shows the unlock button over a transparent
        // overlay; unlocking shows the bar and title again. Both branches remove any pending
        // hideRunnable and neither posts a new one, so unlocked controls stay up until tapped
        // away.
        if (isLocked) {
            unlockView.setVisibility(View.VISIBLE);
            transparentView.setVisibility(View.VISIBLE);
            updatePlayButton();

            Animation bottomDown = AnimationUtils.loadAnimation(activity, R.anim.bottom_down);
            bottomControl.startAnimation(bottomDown);
            bottomControl.setVisibility(View.INVISIBLE);

            // Moves the title up by its own height, e.g. from 0 to -120 px for a 120 px bar.
            // setFillAfter keeps it drawn at the end position once the 500 ms run is over.
            TranslateAnimation animate = new TranslateAnimation(
                    0,
                    0,
                    0,
                    -titleContainer.getHeight());
            animate.setDuration(500);
            animate.setFillAfter(true);
            titleContainer.startAnimation(animate);
            titleContainer.setVisibility(View.INVISIBLE);
            // A pending hideRunnable would run toggleControlsVisibility, find the controls hidden
            // and show them again over the locked screen.
            hideHandler.removeCallbacks(hideRunnable);
        } else {
            transparentView.setVisibility(View.GONE);
            unlockView.setVisibility(View.GONE);
            updatePlayButton();
            playButton.setVisibility(View.VISIBLE);
            Animation bottomUp = AnimationUtils.loadAnimation(activity, R.anim.bottom_up);
            bottomControl.startAnimation(bottomUp);
            bottomControl.setVisibility(View.VISIBLE);

            // Reverse of the lock slide: from minus the title height back to 0.
            TranslateAnimation animate = new TranslateAnimation(
                    0,
                    0,
                    -titleContainer.getHeight(),
                    0);
            animate.setDuration(500);
            animate.setFillAfter(true);
            titleContainer.startAnimation(animate);
            titleContainer.setVisibility(View.VISIBLE);
            hideHandler.removeCallbacks(hideRunnable);
        }
    }

    /**
     * Convert time in milliseconds to formatted time string
     */
    public static String formatTime(int timeInMilliseconds) {
        // Integer arithmetic drops the remainder at each unit. For example, 3,725,400 ms gives 1
        // h, 2 min and 5 s and prints "1:02:05", while 65,000 ms has no hours and prints "01:05".
        int seconds = (timeInMilliseconds / 1000) % 60;
        int minutes = (timeInMilliseconds / (1000 * 60)) % 60;
        int hours = (timeInMilliseconds / (1000 * 60 * 60));
        StringBuilder stringBuilder = new StringBuilder();
        // The default locale decides which digits are printed.
        Formatter formatter = new Formatter(stringBuilder, Locale.getDefault());
        stringBuilder.setLength(0);
        return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : formatter.format("%02d:%02d", minutes, seconds).toString();
    }

    /**
     * Seek ahead by an amount based on the swipe distance
     */
    public void seekForward(float distance) {
        if (mediaPlayer != null) {
            // The cast applies before the division, so the step is 50 ms per pixel with integer
            // rounding: a 40.3 px move gives 4030 / 2 = 2015 ms. Callers pass the change since the
            // previous move event, so a long swipe adds up many small steps.
            int seekStep = (int) (distance * 100) / 2;
            int newPosition = mediaPlayer.getCurrentPosition() + seekStep;
            // The label shows the target time, not the time the player reports after seeking.
            forwardText.setText(formatTime(newPosition));
            progressSeekBarMini.setProgress(newPosition);
            mediaPlayer.seekTo(newPosition);
        }
    }

    /**
     * Set seek to previous position
     */
    public void seekBackward(float distance) {
        if (mediaPlayer != null) {
            // Same step as seekForward, 50 ms per pixel, subtracted from the current position
            // instead of added.
            int seekStep = (int) (distance * 100) / 2;
            int newPosition = mediaPlayer.getCurrentPosition() - seekStep;
            forwardText.setText(formatTime(newPosition));
            progressSeekBarMini.setProgress(newPosition);
            mediaPlayer.seekTo(newPosition);
        }

    }

    /**
     * Reduces the current screen brightness by a fixed step value
     */
    private void decreaseBrightness(float distance) {
        // The swipe distance is not used: every vertical move event on the left half lowers
        // brightness by brightnessStep. A result of 0 or less is skipped, so from 15 it goes to 5,
        // and from 10 it stays at 10.
        int currentBrightness = getScreenBrightness();
        int newBrightness = currentBrightness - brightnessStep;
        if (newBrightness > 0) {
            setScreenBrightness(activity.getWindow(), newBrightness);
        }
    }

    /**
     * Increases the current screen brightness by a fixed step value
     */
    private void increaseBrightness(float distance) {
        // Raises brightness by brightnessStep only when the result stays within 255, e.g. 245 goes
        // to 255 but 250 stays at 250.
        int currentBrightness = getScreenBrightness();
        int newBrightness = currentBrightness + brightnessStep;
        if (newBrightness <= 255) {
            setScreenBrightness(activity.getWindow(), newBrightness);
        }
    }

    /**
     * Reduces the current media volume by a factor based on the distance
     */
    private void decreaseVolume(float distance) {
        // The step is the swipe's share of the screen height times three times the maximum volume.
        // For example, a 48 px move on a 1080 px screen with a maximum of 15 gives 48 / 1080 × 45
        // = 2. Moves that work out below 1 truncate to 0 and change nothing, and the result is
        // clamped at 0.
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int volumeStep = (int) (distance / screenHeight * maxVolume * 3);
        int newVolume = Math.max(currentVolume - volumeStep, 0);
        // With flags 0 the system volume panel is not shown and no sound plays for the change.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, 0);
        if (newVolume == 0) {
            volumeIcon.setImageResource(R.drawable.volume_off);
        } else {
            volumeIcon.setImageResource(R.drawable.volume_on);
        }
        volumeSeek.setProgress(newVolume);
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(newVolume, newVolume);
        }
    }

    /**
     * Increases the current media volume by a factor based on the distance
     */
    private void increaseVolume(float distance) {
        // Same step as decreaseVolume, clamped at the stream maximum instead of 0.
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int volumeStep = (int) (distance / screenHeight * maxVolume * 3);
        int newVolume = Math.min(currentVolume + volumeStep, maxVolume);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, 0);
        volumeSeek.setProgress(newVolume);
        if (newVolume == 0) {
            volumeIcon.setImageResource(R.drawable.volume_off);
        } else {
            volumeIcon.setImageResource(R.drawable.volume_on);
        }
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(newVolume, newVolume);
        }
    }

    /**
     * Initialize hide runnable
     */
    public static void initHideRunnable() {
        // Created once per initViews call. Every handler posts this same object, so
        // removeCallbacks with it cancels any pending run.
        hideRunnable = new Runnable() {
            @Override
            public void run() {

                runHideControls();
            }
        };
    }

    /**
     * Start hide control runnable
     */
    public static void runHideControls() {
        // Toggles rather than hides, so it shows the controls if they are hidden when it runs.
        toggleControlsVisibility();
    }

    /**
     * Function to show hide controls
     */
    public static void toggleControlsVisibility() {
        // The controls count as shown if either part is visible, and then both are hidden.
        // Otherwise both slide in and an auto-hide is scheduled 3000 ms later, replacing any
        // pending one.
        if (bottomControl.getVisibility() == View.VISIBLE
                || titleContainer.getVisibility() == View.VISIBLE) {
            updatePlayButton();

            Animation bottomDown = AnimationUtils.loadAnimation(activity, R.anim.bottom_down);
            bottomControl.startAnimation(bottomDown);
            bottomControl.setVisibility(View.INVISIBLE);

            TranslateAnimation animate = new TranslateAnimation(
                    0,
                    0,
                    0,
                    -titleContainer.getHeight());
            animate.setDuration(500);
            animate.setFillAfter(true);
            titleContainer.startAnimation(animate);
            titleContainer.setVisibility(View.INVISIBLE);
        } else {
            updatePlayButton();

            playButton.setVisibility(View.VISIBLE);
            Animation bottomUp = AnimationUtils.loadAnimation(activity, R.anim.bottom_up);
            bottomControl.startAnimation(bottomUp);
            bottomControl.setVisibility(View.VISIBLE);

            TranslateAnimation animate = new TranslateAnimation(
                    0,
                    0,
                    -titleContainer.getHeight(),
                    0);
            animate.setDuration(500);
            animate.setFillAfter(true);
            titleContainer.startAnimation(animate);
            titleContainer.setVisibility(View.VISIBLE);
            // Removing first keeps only one hide pending, so the 3000 ms count starts again.
            hideHandler.removeCallbacks(hideRunnable);
            hideHandler.postDelayed(hideRunnable, 3000);
        }
    }


    /**
     * @return Width of current Surface
     */
    public static int getSurfaceWidth() {
        // Returns 0 before the view has been laid out.
        return surfaceView.getWidth();
    }

    /**
     * @return Height of current Surface
     */
    public static int getSurfaceHeight() {
        return surfaceView.getHeight();
    }


    /**
     * Save last played video path
     */
    private void saveLastPlayed() {
        // Stores the path. onPause and onDestroy later write the title of the current list item
        // under the same key.
        PreferenceHelper.putStringPreference(this, "last_played_video", videoPath);
    }

    /**
     * show Write Setting Dialog
     */
    private void showWriteSettingsDialog() {
        // On Android 6.0 and later, writing the Settings.System brightness needs the user's
        // write-settings grant; OK opens this app's page in the system settings to give it. Errors
        // while building or showing the dialog are swallowed.
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View root = this.getLayoutInflater().inflate(R.layout.dialog_writesetting, null);
            builder.setView(root);
            TextView ok = root.findViewById(R.id.ok);
            final AlertDialog dialog = builder.create();
            dialog.show();

            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                                    Uri.parse("package:" + getPackageName()));
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Display startResume Dialog
     */
    private void showStartResumeDialog() {
        // Both buttons reset the player and prepare videoPath on the main thread. Start over
        // leaves the bars at 0; resume seeks to the millisecond position saved under "duration"
        // plus the index, e.g. "duration3" for item 3. The title comes from videoList at
        // currentIndex, so an index out of range skips the dialog through the outer catch.
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View root = this.getLayoutInflater().inflate(R.layout.dialog_startresume, null);
            builder.setView(root);
            TextView videoName = root.findViewById(R.id.text_videoname);
            TextView startOver = root.findViewById(R.id.startover);
            TextView resume = root.findViewById(R.id.resume);
            videoName.setText(videoList.get(currentIndex).getTitle());
            final AlertDialog dialog = builder.create();
            dialog.show();

            startOver.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    try {
                        if (mediaPlayer != null) {
                            // reset returns the player to idle, because setDataSource is rejected
                            // by a player that already holds a source.
                            mediaPlayer.reset();
                            mediaPlayer.setDataSource(videoPath);
                            mediaPlayer.setDisplay(surfaceHolder);
                            mediaPlayer.prepare();
                        }
                    } catch (IOException e) {
                        // A file that fails to open offers to move on to the next video; the lines
                        // below still run afterwards.
                        showCantPlayDialog();
                        e.printStackTrace();
                    }

                    surfaceView.requestFocus();
                    progressSeekBar.setProgress(0);
                    progressSeekBarMini.setProgress(0);
                    progressSeekBar.setMax(mediaPlayer.getDuration());
                    progressSeekBarMini.setMax(mediaPlayer.getDuration());
                    new Thread(VideoPlayActivity.this).start();
                    updatePlayButton();
                }
            });
            resume.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    try {
                        if (mediaPlayer != null) {
                            mediaPlayer.reset();
                            mediaPlayer.setDataSource(videoPath);
                            mediaPlayer.setDisplay(surfaceHolder);
                            mediaPlayer.prepare();
                        }

                        surfaceView.requestFocus();
                        // saveProgress writes this key from getCurrentPosition, so the value is in
                        // milliseconds and fits the bars, whose maximum is the duration.
                        progressSeekBar.setProgress(PreferenceHelper.getIntPreference(VideoPlayActivity.this, "duration" + currentIndex));
                        progressSeekBarMini.setProgress(PreferenceHelper.getIntPreference(VideoPlayActivity.this, "duration" + currentIndex));
                        mediaPlayer.seekTo(PreferenceHelper.getIntPreference(VideoPlayActivity.this, "duration" + currentIndex));
                        progressSeekBar.setMax(mediaPlayer.getDuration());
                        progressSeekBarMini.setMax(mediaPlayer.getDuration());
                        new Thread(VideoPlayActivity.this).start();
                        updatePlayButton();

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    // Callback methods for MediaPlayer.OnCompletionListener
    @Override
    public void onCompletion(MediaPlayer mp) {
        // exitAfterPlay closes the activity after one video. Otherwise the next item is loaded and
        // started; if that throws, the item after it is tried once, and running off the end of the
        // list goes back through onBackPressed. For example, with 3 items, finishing item 1 plays
        // item 2; if item 2 fails, index 3 equals the size and the activity goes back.
        if (exitAfterPlay) {
            exitAfterPlay = false;
            finish();
        } else {
            currentIndex = currentIndex + 1;
            if (currentIndex < videoList.size()) {
                titleText.setText(videoList.get(currentIndex).getTitle());
                videoPath = videoList.get(currentIndex).getPath();
                try {
                    if (mediaPlayer != null) {
                        // stop and then reset return the player to idle so that a new data source
                        // can be set.
                        mediaPlayer.stop();
                        mediaPlayer.reset();
                        mediaPlayer.setDataSource(videoPath);
                        mediaPlayer.prepare();
                        mediaPlayer.start();
                    }
                } catch (Exception e) {
                    // The fallback repeats the same steps one item further on. A second failure is
                    // only logged, and the index stays on the item that failed.
                    if (exitAfterPlay) {
                        exitAfterPlay = false;
                        finish();
                    } else {
                        currentIndex = currentIndex + 1;
                        if (currentIndex < videoList.size()) {
                            titleText.setText(videoList.get(currentIndex).getTitle());
                            videoPath = videoList.get(currentIndex).getPath();
                            try {
                                if (mediaPlayer != null) {
                                    mediaPlayer.stop();
                                    mediaPlayer.reset();
                                    mediaPlayer.setDataSource(videoPath);
                                    mediaPlayer.prepare();
                                    mediaPlayer.start();
                                }
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        } else {
                            onBackPressed();
                        }
                    }
                }
            } else {
                onBackPressed();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only logs. The overlay permission screen that startFloatingWindow opens with request
        // code 0 returns here.
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("TAG", "onActivityResult: "+ requestCode +"  >  "+ resultCode);
    }

    @Override
    public void onBackPressed() {
        // The result goes with finish(), which super.onBackPressed() calls.
        setResult(RESULT_OK, new Intent());
        super.onBackPressed();
        /*
         * If orientation changed to landscape, then change it back to portrait
         * */
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // saveProgress stores a position only while the player is playing, so it has to run before
        // the release below. The position goes under the current index.
        saveProgress(currentIndex);

        // Setting the static field to null tells onDestroy, surfaceCreated and the other null
        // checks that no player is left.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        floatingCallback = new FloatingCallbackImpl();
        /*Keep screen on always*/
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Landscape is requested at start; onVideoSizeChanged may switch to portrait once the
        // video's size is known.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        exitAfterPlay = false;
        // Index into the static videoList, which the caller must have set through setVideoList; a
        // missing extra means 0.
        currentIndex = getIntent().getIntExtra("position", 0);
        // Used as a preference key and as a stored value in onPause and onDestroy.
        folderName = getIntent().getStringExtra("folderName");

        // Null when the intent has no such extra; surfaceCreated starts playback only when it is
        // not null.
        videoPath = getIntent().getStringExtra("video_path");
        saveLastPlayed();
        // initViews must run first: initListeners attaches to the views it looks up, and initViews
        // also creates the player.
        initViews();
        initListeners();

    }

    @Override
    protected void onDestroy() {
        /*
         * Saving Last Played Video for start application from the previous watched video.
         * */
        try {
            // Stores the current item's title, its folder under "last_bucket", and the title again
            // under the folder name as key. When currentIndex has run past the end, e.g. 3 in a
            // 3-item list, item 2 is stored instead. Any exception here, such as a lookup at -1 in
            // an empty list, is swallowed.
            if (videoList != null) {
                if (videoList.size() > currentIndex) {
                    PreferenceHelper.putStringPreference(VideoPlayActivity.this, "last_played_video", videoList.get(currentIndex).getTitle());
                    PreferenceHelper.putStringPreference(VideoPlayActivity.this, "last_bucket", folderName);
                    PreferenceHelper.putStringPreference(VideoPlayActivity.this, folderName, videoList.get(currentIndex).getTitle());
                } else {
                    if (currentIndex >= 0) {
                        PreferenceHelper.putStringPreference(VideoPlayActivity.this, "last_played_video", videoList.get(currentIndex - 1).getTitle());
                        PreferenceHelper.putStringPreference(VideoPlayActivity.this, "last_bucket", folderName);
                        PreferenceHelper.putStringPreference(VideoPlayActivity.this, folderName, videoList.get(currentIndex - 1).getTitle());
                    }
                }
            }
        } catch (Exception e) {

        }

        // onBackPressed may already have released the player, in which case this step is skipped.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // The progress thread would go on posting to this closed screen.
        scheduler.shutdown();
        super.onDestroy();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false makes MediaPlayer call onCompletion after an error, so a failing video
        // moves playback on to the next item.
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Returning false leaves info events unhandled.
        return false;
    }

    @Override
    protected void onPause() {
        // Stops orientation callbacks while the activity is not in the foreground.
        if (orientationListener != null) {
            orientationListener.disable();
        }
        /*
        * Saving Last Played Video for start application from the previous watched video.
        * */
        try {
            // Same title bookkeeping as in onDestroy. The playback position is not saved here;
            // only onBackPressed calls saveProgress.
            if (videoList != null) {
                if (videoList.size() > currentIndex) {
                    PreferenceHelper.putStringPreference(VideoPlayActivity.this, "last_played_video", videoList.get(currentIndex).getTitle());
                    PreferenceHelper.putStringPreference(VideoPlayActivity.this, "last_bucket", folderName);
                    PreferenceHelper.putStringPreference(VideoPlayActivity.this, folderName, videoList.get(currentIndex).getTitle());
                } else {
                    if (currentIndex >= 0) {
                        PreferenceHelper.putStringPreference(VideoPlayActivity.this, "last_played_video", videoList.get(currentIndex - 1).getTitle());
                        PreferenceHelper.putStringPreference(VideoPlayActivity.this, "last_bucket", folderName);
                        PreferenceHelper.putStringPreference(VideoPlayActivity.this, folderName, videoList.get(currentIndex - 1).getTitle());
                    }
                }
            }
        } catch (Exception e) {

        }
        super.onPause();
    }

    @Override
    public void onPrepared(final MediaPlayer mp) {
        // Records the size, sets both bars' maximum to the duration in milliseconds, and starts
        // playback. startPlayback and the dialogs only call prepare, so on those paths this is the
        // only start.
        videoWidth = mp.getVideoWidth();
        videoHeight = mp.getVideoHeight();
        progressSeekBar.setMax(mp.getDuration());
        progressSeekBarMini.setMax(mp.getDuration());
        mp.start();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Looks up the surface again and registers this activity for its callbacks, so
        // surfaceCreated loads the video when a surface is made after resuming. setType is ignored
        // on current Android versions.
        surfaceView = findViewById(R.id.SurfaceView);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(VideoPlayActivity.this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
    }

    /**
     * Save the playback position of the video at the given index.
     */
    protected void saveProgress(int index) {
        // Saves only while the player is playing, so a paused or stopped player leaves the earlier
        // values for this index in place. Exceptions are swallowed.
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                int totalMillis = mediaPlayer.getDuration();
                int currentMillis = mediaPlayer.getCurrentPosition();

                // Whole seconds are split into hours, minutes and seconds, e.g. 3,725,400 ms gives
                // 3725 s, which is 1 h, 2 min and 5 s. startPlayback compares these parts with the
                // totals to tell whether a video was finished.
                int totalHour = (totalMillis / 1000) / 3600;
                int totalMinute = ((totalMillis / 1000) % 3600) / 60;
                int totalSecond = (totalMillis / 1000) % 60;

                int currentHour = (currentMillis / 1000) / 3600;
                int currentMinute = ((currentMillis / 1000) % 3600) / 60;
                int currentSecond = (currentMillis / 1000) % 60;

                // Debug output only. With index 3 at 1:05 of 42:10 it prints " 1 = 301:05/42:10",
                // the index running straight into the time.
                if (totalHour > 0) {
                    System.out.print(" 1 = " + index + String.format("%02d:%02d:%02d/%02d:%02d:%02d", currentHour, currentMinute, currentSecond, totalHour, totalMinute, totalSecond));
                } else {
                    System.out.print(" 1 = " + index + String.format("%02d:%02d/%02d:%02d", currentMinute, currentSecond, totalMinute, totalSecond));
                }

                // Keys carry the list index, e.g. "minute3"; "video_path3" tells which video the
                // stored position belongs to.
                PreferenceHelper.putStringPreference(this, "video_path" + index, videoPath);
                PreferenceHelper.putIntPreference(this, "hour" + index, currentHour);
                PreferenceHelper.putIntPreference(this, "minute" + index, currentMinute);
                PreferenceHelper.putIntPreference(this, "second" + index, currentSecond);

                PreferenceHelper.putIntPreference(this, "total_hour" + index, totalHour);
                PreferenceHelper.putIntPreference(this, "total_minute" + index, totalMinute);
                PreferenceHelper.putIntPreference(this, "total_second" + index, totalSecond);
                // The exact millisecond position, which the resume button seeks to. It is read
                // again here rather than reusing currentMillis, so it can differ by a few
                // milliseconds.
                PreferenceHelper.putIntPreference(this, "duration" + index, mediaPlayer.getCurrentPosition());
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onStop() {
        // After stop the player needs prepare before it can play again; startPlayback does that
        // when the surface is created again.
        if (mediaPlayer != null)
            mediaPlayer.stop();
        super.onStop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        float x = event.getX();
        float y = event.getY();
        scaleDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Change since the previous handled move, because downX and downY are updated at
                // the end of each one.
                float changeX = x - downX;
                float changeY = y - downY;
                float absoluteChangeX = Math.abs(changeX);
                float absoluteChangeY = Math.abs(changeY);
                boolean isVerticalTouch = false;
                // With both axes past the threshold, the larger change wins, e.g. dx 30 and dy 50
                // counts as vertical; with only one axis past, that axis wins. With neither past,
                // the event is consumed before downX and downY are updated, so small moves add up
                // until one axis passes.
                if (absoluteChangeX > touchSlop && absoluteChangeY > touchSlop) {
                    isVerticalTouch = absoluteChangeX < absoluteChangeY;
                } else {
                    if (absoluteChangeX < touchSlop && absoluteChangeY > touchSlop) {
                        isVerticalTouch = true;
                    } else if (absoluteChangeX > touchSlop && absoluteChangeY < touchSlop) {
                        isVerticalTouch = false;
                    } else {
                        // Both changes are below the threshold
                        return true;
                    }
                }

                if (isVerticalTouch) {
                    // The left half drives brightness while brightness mode is on. The right half,
                    // or either half once brightness mode is off, drives volume while volume mode
                    // is on, so a volume swipe that starts on the right and crosses to the left
                    // stays a volume swipe.
                    if (x < screenWidth / 2 && isBrightnessMode) {
                        // The bar and title are hidden at once, without animation, while a swipe
                        // overlay is showing.
                        if (bottomControl.getVisibility() == View.VISIBLE
                                || titleContainer.getVisibility() == View.VISIBLE) {
                            updatePlayButton();
                            bottomControl.setVisibility(View.INVISIBLE);
                            titleContainer.setVisibility(View.INVISIBLE);
                        }
                        zoomText.setVisibility(View.GONE);
                        brightnessIcon.setVisibility(View.VISIBLE);
                        brightSeek.setVisibility(View.VISIBLE);
                        volumeIcon.setVisibility(View.GONE);
                        volumeSeek.setVisibility(View.GONE);
                        forwardLayout.setVisibility(View.GONE);
                        forwardText.setVisibility(View.GONE);

                        isBrightnessMode = true;
                        isVolumeMode = false;
                        isSeekMode = false;
                        showControls = false;

                        // Screen y grows downward, so a downward swipe dims the screen and an
                        // upward one brightens it.
                        if (changeY > 0) {
                            decreaseBrightness(absoluteChangeY);
                        } else if (changeY < 0) {
                            increaseBrightness(absoluteChangeY);
                        }
                    } else if (isVolumeMode) {
                        if (bottomControl.getVisibility() == View.VISIBLE
                                || titleContainer.getVisibility() == View.VISIBLE) {
                            updatePlayButton();
                            bottomControl.setVisibility(View.INVISIBLE);
                            titleContainer.setVisibility(View.INVISIBLE);
                        }
                        zoomText.setVisibility(View.GONE);
                        volumeIcon.setVisibility(View.VISIBLE);
                        volumeSeek.setVisibility(View.VISIBLE);
                        brightnessIcon.setVisibility(View.GONE);
                        brightSeek.setVisibility(View.GONE);
                        forwardLayout.setVisibility(View.GONE);
                        forwardText.setVisibility(View.GONE);

                        isBrightnessMode = false;
                        isVolumeMode = true;
                        isSeekMode = false;
                        showControls = false;
                        if (changeY > 0) {
                            decreaseVolume(absoluteChangeY);
                        } else if (changeY < 0) {
                            increaseVolume(absoluteChangeY);
                        }
                    }
                } else {
                    // Horizontal moves seek only while seek mode is still on, so a swipe that
                    // began as vertical never seeks.
                    if (isSeekMode) {
                        if (bottomControl.getVisibility() == View.VISIBLE
                                || titleContainer.getVisibility() == View.VISIBLE) {
                            updatePlayButton();
                            bottomControl.setVisibility(View.INVISIBLE);
                            titleContainer.setVisibility(View.INVISIBLE);
                        }
                        zoomText.setVisibility(View.GONE);
                        brightnessIcon.setVisibility(View.GONE);
                        brightSeek.setVisibility(View.GONE);
                        volumeIcon.setVisibility(View.GONE);
                        volumeSeek.setVisibility(View.GONE);
                        forwardLayout.setVisibility(View.VISIBLE);
                        forwardText.setVisibility(View.VISIBLE);

                        isBrightnessMode = false;
                        isVolumeMode = false;
                        isSeekMode = true;
                        showControls = false;
                        if (changeX > 0) {
                            seekForward(absoluteChangeX);
                        } else if (changeX < 0) {
                            seekBackward(absoluteChangeX);
                        }
                    }
                }
                downX = x;
                downY = y;
                break;
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                downXInt = (int) x;
                downYInt = (int) y;
                break;
            case MotionEvent.ACTION_UP:
                // Release ends the swipe: all three modes turn back on and every swipe overlay is
                // hidden.
                isVolumeMode = true;
                isBrightnessMode = true;
                isSeekMode = true;
                showControls = true;
                zoomText.setVisibility(View.GONE);
                brightnessIcon.setVisibility(View.GONE);
                brightSeek.setVisibility(View.GONE);
                volumeIcon.setVisibility(View.GONE);
                volumeSeek.setVisibility(View.GONE);
                forwardLayout.setVisibility(View.GONE);
                forwardText.setVisibility(View.GONE);
                if (Math.abs(x - downXInt) > touchSlop || Math.abs(y - downYInt) > touchSlop) {
                    isTap = false;
                }
                // Clears the anchor so that the next gesture starts from its own ACTION_DOWN.
                downX = 0;
                downY = 0;
                downXInt = 0;
                isTap = true;
                break;
        }
        return true;
    }


    /**
     * Shows the failing item's title. OK moves to the next item, loads it and resets the bars.
     * When the index passes the end nothing new is loaded, and the bar updates below still run on
     * the current player.
     */
    public void showCantPlayDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View root = this.getLayoutInflater().inflate(R.layout.dialog_cantplay, null);
            builder.setView(root);
            TextView videoName = root.findViewById(R.id.text_videoname);
            TextView startOver = root.findViewById(R.id.ok);
            videoName.setText(videoList.get(currentIndex).getTitle());
            final AlertDialog dialog = builder.create();
            dialog.show();

            startOver.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    try {
                        // From failing item 4, if item 5 is an ad row, item 6 is loaded. When two
                        // ad rows follow each other, only the first is skipped.
                        currentIndex = currentIndex + 1;
                        // An ad row holds no video: the one after it is next.
                        if (currentIndex < videoList.size() && videoList.get(currentIndex).getViewType() == 2) {
                            currentIndex = currentIndex + 1;
                        }
                        if (currentIndex < videoList.size()) {
                            videoPath = videoList.get(currentIndex).getPath();
                            titleText.setText(videoList.get(currentIndex).getTitle());
                            if (mediaPlayer != null) {
                                mediaPlayer.reset();
                                mediaPlayer.setDataSource(videoPath);
                                // setDisplay attaches the video output to this activity's surface
                                // again after the reset.
                                mediaPlayer.setDisplay(surfaceHolder);
                                mediaPlayer.prepare();
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (IndexOutOfBoundsException ex) {

                    }

                    surfaceView.requestFocus();
                    progressSeekBar.setProgress(0);
                    progressSeekBarMini.setProgress(0);
                    progressSeekBar.setMax(mediaPlayer.getDuration());
                    progressSeekBarMini.setMax(mediaPlayer.getDuration());
                    new Thread(VideoPlayActivity.this).start();
                    updatePlayButton();
                }
            });

        } catch (Exception e) {

        }
    }

    @Override
    public void run() {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
    }

    /**
     * surfaceHolder already holds this SurfaceView's holder from initViews or onResume, so setting
     * the display before storing the argument uses the same holder. Nothing happens once the
     * player has been released, e.g. after back was pressed.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(surfaceHolder);
            surfaceHolder = holder;
            // Runs on every surface creation, so returning to the activity reloads the video at
            // currentIndex.
            if (videoPath != null) {
                startPlayback();
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    void startPlayback() {
        // From here on, the floating button goes to this activity's startFloatingWindow.
        setFloatingCallback(this);
        onWindowAttached(getWindow());

        onSetupComplete();

        applyBrightness(brightness);
        try {
            // An index outside videoList throws here, and the outer catch then skips loading
            // altogether.
            titleText.setText(videoList.get(currentIndex).getTitle());
            // A saved position is checked only when the "SHOW_RESUME" preference equals "0";
            // otherwise the video is simply loaded from the start.
            if (PreferenceHelper.getStringPreference(this, "SHOW_RESUME").equals(defaultText)) {
                // A position saved for another video at this index, or one equal to the saved
                // total, e.g. 0:42:10 of 0:42:10, is treated as finished and the video starts
                // over. Any other saved position opens the resume dialog.
                if (!videoPath.equals(PreferenceHelper.getStringPreference(this, "video_path" + currentIndex)) || PreferenceHelper.getIntPreference(this, "hour" + currentIndex) == PreferenceHelper.getIntPreference(this, "total_hour" + currentIndex) && PreferenceHelper.getIntPreference(this, "second" + currentIndex) == PreferenceHelper.getIntPreference(this, "total_second" + currentIndex) && PreferenceHelper.getIntPreference(this, "minute" + currentIndex) == PreferenceHelper.getIntPreference(this, "total_minute" + currentIndex)) {
                    try {
                        if (mediaPlayer != null) {
                            // stop comes before reset. A failure logs the message and offers the
                            // can't-play dialog.
                            mediaPlayer.stop();
                            mediaPlayer.reset();
                            mediaPlayer.setDataSource(videoPath);
                            mediaPlayer.prepare();
                        }
                    } catch (Exception e) {
                        Log.v("CUSTOM_VIDEO_PLAYER", e.getMessage());
                        showCantPlayDialog();
                    }
                    new Thread(this).start();
                } else {
                    showStartResumeDialog();
                }
            } else {
                try {
                    if (mediaPlayer != null) {
                        mediaPlayer.reset();
                        mediaPlayer.setDataSource(videoPath);
                        mediaPlayer.prepare();
                    }
                } catch (Exception e) {
                    showCantPlayDialog();
                }
            }

            // The new params object is at once replaced by the surface's own params. The cast
            // needs the SurfaceView to sit in a FrameLayout, and a mismatch is swallowed by the
            // outer catch.
            videoLayoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            videoLayoutParams = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
            updatePlayButton();
        } catch (Exception e) {

        }

    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // Taller than wide requests portrait; wider or square requests landscape. For example,
        // 1080×1920 gives portrait, and 1920×1080 or 0×0 gives landscape.
        if (width < height) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Initialize all the view and set initial states
     */

    public void initViews() {

        // Hides the status bar for the full-screen player; the fullscreen button toggles this
        // flag.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Static reference that the static helpers use as the context for loading animations.
        activity = this;
        //link buttons or views to variable
        floatingButton = this.findViewById(R.id.btnFloatingWindow);
        surfaceView = findViewById(R.id.SurfaceView);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(VideoPlayActivity.this);
        // surfaceCreated runs once the surface exists, and that is when the player gets its
        // source.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        forwardLayout = findViewById(R.id.forward);
        forwardText = findViewById(R.id.forward_text);
        forwardText.setVisibility(View.GONE);
        forwardLayout.setVisibility(View.GONE);
        loadingBar = findViewById(R.id.app_video_loading);
        playButton = findViewById(R.id.start);
        fullscreenButton = findViewById(R.id.fullscreen);

        progressSeekBar = findViewById(R.id.progress);
        progressSeekBarMini = findViewById(R.id.progress1);
        currentTime = findViewById(R.id.current);
        totalTime = findViewById(R.id.total);
        currentTimeMini = findViewById(R.id.current1);
        totalTimeMini = findViewById(R.id.total1);
        bottomControl = findViewById(R.id.bottom_control);
        titleText = findViewById(R.id.title);
        backButton = findViewById(R.id.back);
        parentView = findViewById(R.id.parentview);
        titleContainer = findViewById(R.id.title_container);
        lockView = findViewById(R.id.lock_view);
        cutView = findViewById(R.id.iv_video_cut);

        unlockView = findViewById(R.id.ivunlock_view);
        equalizerView = findViewById(R.id.ivequalizer_view);
        transparentView = findViewById(R.id.rel_transpernt_view);
        prevButton = findViewById(R.id.btn_pre);
        nextButton = findViewById(R.id.btnNext);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        scaleDetector = new ScaleGestureDetector(this, new ScaleListener());
        gestureDetector = new GestureDetector(this, new GestureListener());
        // Measured once, in the orientation in effect at the time of this call.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        forwardButton = findViewById(R.id.btn_forward);
        backwardButton = findViewById(R.id.btn_backword);
        fullscreenLayout = findViewById(R.id.fullscreeen_layout);
        prevLayout = findViewById(R.id.previous_layout);
        playLayout = findViewById(R.id.play_layout);
        nextLayout = findViewById(R.id.next_layout);
        scaleLayout = findViewById(R.id.scale_layout);
        zoomText = findViewById(R.id.zoom_percentage);
        zoomText.setVisibility(View.GONE);

        // onCreate sets exitAfterPlay to false before this point, so the enabled icons are used
        // here.
        if (exitAfterPlay) {
            prevButton.setEnabled(false);
            nextButton.setEnabled(false);
            prevButton.setBackgroundResource(R.drawable.pre_disable);
            nextButton.setBackgroundResource(R.drawable.next_disable);
        } else {
            prevButton.setEnabled(true);
            nextButton.setEnabled(true);
            prevButton.setBackgroundResource(R.drawable.pre);
            nextButton.setBackgroundResource(R.drawable.next);
        }
        mainLayout = findViewById(R.id.main_layout);

        brightnessIcon = findViewById(R.id.brightness);
        brightSeek = findViewById(R.id.broght_seek);
        // Without a thumb the bars only show progress; the 5 px padding keeps the track off the
        // view edges.
        progressSeekBar.setThumb(null);
        progressSeekBar.setPadding(5, 5, 5, 5);
        brightSeek.setThumb(null);
        brightSeek.setPadding(5, 5, 5, 5);

        progressSeekBarMini.setThumb(null);
        progressSeekBarMini.setPadding(5, 5, 5, 5);

        volumeIcon = findViewById(R.id.volume);

        volumeSeek = findViewById(R.id.volume_seek);
        volumeSeek.setThumb(null);
        volumeSeek.setPadding(5, 5, 5, 5);

        ratioIcon = findViewById(R.id.ratio);

        // The first tick comes after 200 ms, then each one follows 1000 ms after the previous one
        // ends. The worker thread only posts a message, and uiHandler does the view work on the
        // main thread.
        scheduler = Executors.newScheduledThreadPool(1);
        scheduler.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                uiHandler.sendMessage(uiHandler.obtainMessage());
            }
        }, 200, 1000, TimeUnit.MILLISECONDS);

        // The status bar is painted black on Android 5.0 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.black));
        }

        // The controls start hidden; animateControls at the end decides what shows.
        bottomControl.setVisibility(View.INVISIBLE);
        titleContainer.setVisibility(View.INVISIBLE);
        // Must run before any handler posts hideRunnable.
        initHideRunnable();

        // A fresh player with no data source; startPlayback gives it one once the surface exists.
        // Every player event is routed to this activity.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(VideoPlayActivity.this);
        mediaPlayer.setOnErrorListener(VideoPlayActivity.this);
        mediaPlayer.setOnInfoListener(VideoPlayActivity.this);
        mediaPlayer.setOnPreparedListener(VideoPlayActivity.this);
        mediaPlayer.setOnSeekCompleteListener(VideoPlayActivity.this);
        mediaPlayer.setOnVideoSizeChangedListener(VideoPlayActivity.this);

        // With the static lock off, this slides the bar and title in, so they show at start
        // despite the lines above. With the lock on, the locked overlay shows instead.
        animateControls(isLocked);
    }

    void setScreenBrightness(Window window, int brightness) {
        // Writes the system-wide setting, which needs the write-settings grant on Android 6.0 and
        // later, then sets this window's own brightness as a fraction, e.g. 128 gives 128 / 255 ≈
        // 0.50. The bar then shows the value read back from the setting.
        Settings.System.putInt(getContentResolver(), "screen_brightness", brightness);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.screenBrightness = 1.0f * (brightness / 255f);
        window.setAttributes(layoutParams);
        brightSeek.setProgress(Settings.System.getInt(getContentResolver(), "screen_brightness", 0));
    }

    int getScreenBrightness() {
        // Also syncs the brightness bar; a missing setting reads as 0.
        brightSeek.setProgress(Settings.System.getInt(getContentResolver(), "screen_brightness", 0));
        return Settings.System.getInt(getContentResolver(), "screen_brightness", 0);
    }

    /**
     * Attach click, seek and touch listeners to the views
     */
    public void initListeners() {

        // Goes through floatingCallback, which is this activity once startPlayback has run.
        floatingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFloatingWindow();
            }
        });

        lockView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both buttons flip the shared lock and redraw the controls for the new state.
                isLocked = !isLocked;
                animateControls(isLocked);
            }
        });

        unlockView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isLocked = !isLocked;
                animateControls(isLocked);
            }
        });

        equalizerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds the dialog with this player's audio session id and a fixed accent color.
                EqualizerDialog equalizerDialog = EqualizerDialog.newBuilder().setAccentColor(Color.parseColor("#ed6c0b")).setAudioSessionId(mediaPlayer.getAudioSessionId()).build();
                equalizerDialog.show(getSupportFragmentManager(), "");
            }
        });

        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                try {
                    if (mediaPlayer != null) {
                        // Only drags by the user cause a seek; progress set from code by
                        // updateProgress arrives with fromUser false.
                        if (fromUser) {
                            // Every drag step pushes the auto-hide one hideDelay further out.
                            hideHandler.removeCallbacks(hideRunnable);
                            hideHandler.postDelayed(hideRunnable, hideDelay);

                            int currentDuration = mediaPlayer.getCurrentPosition();
                            mediaPlayer.seekTo(progress);

                            // The label shows the position read before this seek; the next refresh
                            // from updateProgress replaces it.
                            currentTime.setText(MediaFileUtils.formatDuration(currentDuration));
                        }
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                hideHandler.removeCallbacks(hideRunnable);
                hideHandler.postDelayed(hideRunnable, hideDelay);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                hideHandler.removeCallbacks(hideRunnable);
                hideHandler.postDelayed(hideRunnable, hideDelay);
            }
        });

        // Fullscreen button click listener
        fullscreenLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideHandler.removeCallbacks(hideRunnable);
                hideHandler.postDelayed(hideRunnable, hideDelay);
                // isFullscreen starts true, matching the full-screen landscape window set up in
                // onCreate and initViews. Leaving full screen drops the flag and requests
                // portrait; entering it does the reverse.
                if (isFullscreen) {
                    getWindow().clearFlags(
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    isFullscreen = false;
                    fullscreenButton.setBackgroundResource(R.drawable.portrait);
                } else {
                    getWindow()
                            .setFlags(
                                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    isFullscreen = true;
                    fullscreenButton.setBackgroundResource(R.drawable.full_screen);
                }
            }
        });

        //Back button click listener
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes the same path as the system back key, so the position is saved and the
                // player released.
                onBackPressed();
            }
        });

        //Next button click listener
        nextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    hideHandler.removeCallbacks(hideRunnable);
                    hideHandler.postDelayed(hideRunnable, hideDelay);
                    // exitAfterPlay finishes instead. Otherwise this advances one item, loads and
                    // starts it, and resets both bars; past the last item the activity goes back.
                    // If anything other than an IOException escapes, the whole block runs again
                    // from the catch, which advances the index once more and tries the item after.
                    if (exitAfterPlay) {
                        exitAfterPlay = false;
                        finish();
                    } else {
                        currentIndex = currentIndex + 1;
                        updatePlayButton();
                        if (currentIndex < videoList.size()) {
                            videoPath = videoList.get(currentIndex).getPath();
                            try {
                                if (mediaPlayer != null) {
                                    titleText.setText(videoList.get(currentIndex).getTitle());
                                    mediaPlayer.stop();
                                    mediaPlayer.reset();
                                    mediaPlayer.setDataSource(videoPath);
                                    mediaPlayer.prepare();
                                    mediaPlayer.start();
                                    progressSeekBar.setProgress(0);
                                    progressSeekBar.setMax(mediaPlayer.getDuration());
                                    progressSeekBarMini.setProgress(0);
                                    progressSeekBarMini.setMax(mediaPlayer.getDuration());
                                    new Thread(VideoPlayActivity.this).start();
                                }
                            } catch (IOException e) {
                                Log.e(logTag, "onClick: " + e.getMessage());
                                e.printStackTrace();
                            }
                        } else
                            onBackPressed();
                    }
                } catch (Exception e) {
                    // For example, a non-IO failure on item 2 retries with item 3; a second
                    // failure is only logged.
                    try {
                        hideHandler.removeCallbacks(hideRunnable);
                        hideHandler.postDelayed(hideRunnable, hideDelay);
                        if (exitAfterPlay) {
                            exitAfterPlay = false;
                            finish();
                        } else {
                            currentIndex = currentIndex + 1;
                            updatePlayButton();
                            if (currentIndex < videoList.size()) {
                                videoPath = videoList.get(currentIndex).getPath();
                                try {
                                    if (mediaPlayer != null) {
                                        titleText.setText(videoList.get(currentIndex).getTitle());
                                        mediaPlayer.stop();
                                        mediaPlayer.reset();
                                        mediaPlayer.setDataSource(videoPath);
                                        mediaPlayer.prepare();
                                        mediaPlayer.start();
                                        progressSeekBar.setProgress(0);
                                        progressSeekBar.setMax(mediaPlayer.getDuration());
                                        progressSeekBarMini.setProgress(0);
                                        progressSeekBarMini.setMax(mediaPlayer.getDuration());
                                        new Thread(VideoPlayActivity.this).start();
                                    }
                                } catch (IOException e1) {
                                    Log.e(logTag, "onClick: " + e1.getMessage());
                                    e1.printStackTrace();
                                }
                            } else
                                onBackPressed();
                        }
                    } catch (Exception e1) {
                        Log.e(logTag, "onClick: " + e1.getMessage());
                    }
                }
            }
        });

        //Previous button click listener
        prevLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    hideHandler.removeCallbacks(hideRunnable);
                    hideHandler.postDelayed(hideRunnable, hideDelay);
                    // Steps back one item; stepping below 0 goes back out of the activity, e.g.
                    // from item 0 the index becomes -1 and onBackPressed runs. A non-IO failure
                    // repeats the block from the catch, which steps back once more.
                    if (exitAfterPlay) {
                        exitAfterPlay = false;
                        finish();
                    } else {
                        currentIndex = currentIndex - 1;
                        updatePlayButton();
                        if (currentIndex >= 0 && videoList.size() > 0) {
                            videoPath = videoList.get(currentIndex).getPath();
                            try {
                                if (mediaPlayer != null) {
                                    mediaPlayer.stop();
                                    mediaPlayer.reset();
                                    mediaPlayer.setDataSource(videoPath);
                                    mediaPlayer.prepare();
                                    mediaPlayer.start();
                                    progressSeekBar.setProgress(0);
                                    progressSeekBar.setMax(mediaPlayer.getDuration());
                                    progressSeekBarMini.setProgress(0);
                                    progressSeekBarMini.setMax(mediaPlayer.getDuration());
                                    titleText.setText(videoList.get(currentIndex).getTitle());
                                    new Thread(VideoPlayActivity.this).start();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            onBackPressed();
                        }
                    }
                } catch (Exception e) {
                    try {
                        hideHandler.removeCallbacks(hideRunnable);
                        hideHandler.postDelayed(hideRunnable, hideDelay);
                        if (exitAfterPlay) {
                            exitAfterPlay = false;
                            finish();
                        } else {
                            currentIndex = currentIndex - 1;
                            updatePlayButton();
                            if (currentIndex >= 0 && videoList.size() > 0) {
                                videoPath = videoList.get(currentIndex).getPath();
                                try {
                                    if (mediaPlayer != null) {
                                        mediaPlayer.stop();
                                        mediaPlayer.reset();
                                        mediaPlayer.setDataSource(videoPath);
                                        mediaPlayer.prepare();
                                        mediaPlayer.start();
                                        progressSeekBar.setProgress(0);
                                        progressSeekBar.setMax(mediaPlayer.getDuration());
                                        progressSeekBarMini.setProgress(0);
                                        progressSeekBarMini.setMax(mediaPlayer.getDuration());
                                        titleText.setText(videoList.get(currentIndex).getTitle());
                                        new Thread(VideoPlayActivity.this).start();
                                    }
                                } catch (IOException e1) {
                                    e1.printStackTrace();
                                }
                            } else {
                                onBackPressed();
                            }
                        }
                    } catch (Exception e1) {

                    }
                }
            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whether the press pauses or starts depends on the player's current state; the
                // hide timer restarts either way.
                hideHandler.removeCallbacks(hideRunnable);
                hideHandler.postDelayed(hideRunnable, hideDelay);
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                    } else {
                        mediaPlayer.start();
                    }
                }
                updatePlayButton();
            }
        });

        scaleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideHandler.removeCallbacks(hideRunnable);
                hideHandler.postDelayed(hideRunnable, hideDelay);
                // Cycles through four sizes: the video's own pixel size, fit to the screen keeping
                // the aspect ratio, five times the pixel size, and a box sized from the screen's
                // short side. scaleMode advances only when a case completes, so a failing case is
                // tried again on the next press.
                switch (scaleMode) {
                    case 0:
                        try {
                            if (mediaPlayer != null) {
                                int videoWidth = mediaPlayer.getVideoWidth();
                                int videoHeight = mediaPlayer.getVideoHeight();
                                // Sizes the surface to the video's own pixels, so a 640×360 video
                                // on a larger screen leaves borders around it.
                                videoLayoutParams.width = videoWidth;
                                videoLayoutParams.height = videoHeight;
                                surfaceView.adjustSize(videoWidth, videoHeight);
                                surfaceView.invalidate();
                                ratioIcon.setImageResource(R.drawable.scale);
                                scaleMode++;
                            }
                        } catch (Exception e) {

                        }
                        break;
                    case 1:
                        try {
                            float videoAspectRatio = (float) mediaPlayer.getVideoWidth() / mediaPlayer.getVideoHeight();
                            DisplayMetrics displayMetrics = new DisplayMetrics();
                            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                            int screenWidth = displayMetrics.widthPixels;
                            int screenHeight = displayMetrics.heightPixels;
                            float screenAspectRatio = (float) screenWidth / screenHeight;
                            // Fits the limiting side: a wider video fills the screen width, any
                            // other fills the height. For example, 1920×1080 (ratio 1.78) on a
                            // 2340×1080 screen (ratio 2.17) gets 1.78 × 1080 ≈ 1920 by 1080.
                            if (videoAspectRatio > screenAspectRatio) {
                                videoLayoutParams.width = screenWidth;
                                videoLayoutParams.height = (int) (screenWidth / videoAspectRatio);
                            } else {
                                videoLayoutParams.width = (int) (videoAspectRatio * screenHeight);
                                videoLayoutParams.height = screenHeight;
                            }
                            surfaceView.adjustSize(videoLayoutParams.width, videoLayoutParams.height);
                            surfaceView.invalidate();
                            ratioIcon.setImageResource(R.drawable.original);
                            scaleMode++;
                        } catch (Exception e) {
                        }
                        break;
                    case 2:
                        try {
                            int videoWidth = mediaPlayer.getVideoWidth();
                            int videoHeight = mediaPlayer.getVideoHeight();
                            // Five times the pixel size, e.g. 640×360 becomes 3200×1800.
                            videoLayoutParams.width = videoWidth * 5;
                            videoLayoutParams.height = videoHeight * 5;
                            surfaceView.adjustSize(videoLayoutParams.width, videoLayoutParams.height);
                            surfaceView.invalidate();
                            ratioIcon.setImageResource(R.drawable.zoom);
                            scaleMode++;
                        } catch (Exception e) {
                        }

                        break;
                    case 3:
                        try {
                            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                            int videoWidth = 0;
                            int videoHeight = 0;
                            // Integer division comes first, so 1080 gives 1080 / 4 × 3 = 810: in
                            // portrait the box is 1080 wide by 810 high, and in landscape 810 wide
                            // by 1080 high. Sizes that do not divide evenly by 4 truncate, e.g.
                            // 1082 also gives 810.
                            if (displayMetrics.widthPixels < displayMetrics.heightPixels) {
                                videoWidth = displayMetrics.widthPixels;
                                videoHeight = displayMetrics.widthPixels / 4 * 3;
                            } else {
                                videoHeight = displayMetrics.heightPixels;
                                videoWidth = displayMetrics.heightPixels / 4 * 3;
                            }
                            videoLayoutParams.width = videoWidth;
                            videoLayoutParams.height = videoHeight;
                            surfaceView.adjustSize(videoWidth, videoHeight);
                            surfaceView.invalidate();
                            ratioIcon.setImageResource(R.drawable.strach);
                            scaleMode = 0;
                        } catch (Exception e) {
                        }

                        break;
                    default:
                        break;
                }
            }
        });
        bottomControl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes touches on the bar itself so they do not reach gesture
                // handling, and each one restarts the auto-hide.
                hideHandler.removeCallbacks(hideRunnable);
                hideHandler.postDelayed(hideRunnable, hideDelay);
                return true;
            }
        });

        // Main gesture handler for the video area. It follows onTouchEvent, with two differences
        // noted at the brightness and seek branches below.
        mainLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                float x = event.getX();
                float y = event.getY();
                scaleDetector.onTouchEvent(event);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        float changeX = x - downX;
                        float changeY = y - downY;
                        float absoluteChangeX = Math.abs(changeX);
                        float absoluteChangeY = Math.abs(changeY);
                        boolean isVerticalTouch = false;
                        if (absoluteChangeX > touchSlop && absoluteChangeY > touchSlop) {
                            isVerticalTouch = absoluteChangeX < absoluteChangeY;
                        } else {
                            if (absoluteChangeX < touchSlop && absoluteChangeY > touchSlop) {
                                isVerticalTouch = true;
                            } else if (absoluteChangeX > touchSlop && absoluteChangeY < touchSlop) {
                                isVerticalTouch = false;
                            } else {
                                // Both changes are below the threshold
                                return true;
                            }
                        }

                        if (isVerticalTouch) {
                            if (x < screenWidth / 2 && isBrightnessMode) {
                                if (bottomControl.getVisibility() == View.VISIBLE
                                        || titleContainer.getVisibility() == View.VISIBLE) {
                                    updatePlayButton();
                                    bottomControl.setVisibility(View.INVISIBLE);
                                    titleContainer.setVisibility(View.INVISIBLE);
                                }
                                zoomText.setVisibility(View.GONE);
                                brightnessIcon.setVisibility(View.VISIBLE);
                                brightSeek.setVisibility(View.VISIBLE);
                                volumeIcon.setVisibility(View.GONE);
                                volumeSeek.setVisibility(View.GONE);
                                forwardLayout.setVisibility(View.GONE);
                                forwardText.setVisibility(View.GONE);
                                isBrightnessMode = true;
                                isVolumeMode = false;
                                isSeekMode = false;
                                showControls = false;

                                // On Android 6.0 and later, brightness changes only after the
                                // write-settings grant; without it, the grant dialog is shown
                                // instead.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                                    if (!Settings.System.canWrite(VideoPlayActivity.this)) {
                                        showWriteSettingsDialog();

                                    } else {

                                        if (changeY > 0) {
                                            decreaseBrightness(absoluteChangeY);
                                        } else if (changeY < 0) {
                                            increaseBrightness(absoluteChangeY);
                                        }

                                    }

                                } else {
                                    if (changeY > 0) {
                                        decreaseBrightness(absoluteChangeY);
                                    } else if (changeY < 0) {
                                        increaseBrightness(absoluteChangeY);
                                    }
                                }
                            } else if (isVolumeMode) {
                                if (bottomControl.getVisibility() == View.VISIBLE
                                        || titleContainer.getVisibility() == View.VISIBLE) {
                                    updatePlayButton();
                                    bottomControl.setVisibility(View.INVISIBLE);
                                    titleContainer.setVisibility(View.INVISIBLE);
                                }
                                zoomText.setVisibility(View.GONE);
                                volumeIcon.setVisibility(View.VISIBLE);
                                volumeSeek.setVisibility(View.VISIBLE);
                                brightnessIcon.setVisibility(View.GONE);
                                brightSeek.setVisibility(View.GONE);
                                forwardLayout.setVisibility(View.GONE);
                                forwardText.setVisibility(View.GONE);

                                isBrightnessMode = false;
                                isVolumeMode = true;
                                isSeekMode = false;
                                showControls = false;
                                if (changeY > 0) {
                                    decreaseVolume(absoluteChangeY);
                                } else if (changeY < 0) {
                                    increaseVolume(absoluteChangeY);
                                }
                            }
                        } else {
                            if (isSeekMode) {
                                if (bottomControl.getVisibility() == View.VISIBLE
                                        || titleContainer.getVisibility() == View.VISIBLE) {
                                    updatePlayButton();
                                    bottomControl.setVisibility(View.INVISIBLE);
                                    titleContainer.setVisibility(View.INVISIBLE);
                                }
                                zoomText.setVisibility(View.GONE);
                                brightnessIcon.setVisibility(View.GONE);
                                brightSeek.setVisibility(View.GONE);
                                volumeIcon.setVisibility(View.GONE);
                                volumeSeek.setVisibility(View.GONE);
                                forwardLayout.setVisibility(View.VISIBLE);
                                forwardText.setVisibility(View.VISIBLE);

                                isBrightnessMode = false;
                                isVolumeMode = false;
                                isSeekMode = true;
                                showControls = false;
                                if (mediaPlayer != null) {
                                    // The player is muted while a seek swipe runs and set back to
                                    // full volume on release.
                                    mediaPlayer.setVolume(0, 0);
                                }

                                if (changeX > 0) {
                                    seekForward(absoluteChangeX);
                                } else if (changeX < 0) {
                                    seekBackward(absoluteChangeX);
                                }
                            }
                        }
                        downX = x;
                        downY = y;
                        break;
                    case MotionEvent.ACTION_DOWN:
                        downX = x;
                        downY = y;
                        downXInt = (int) x;
                        downYInt = (int) y;
                        break;
                    case MotionEvent.ACTION_UP:
                        // The reset runs only while a player exists; an exception here finishes
                        // the activity.
                        try {
                            if (mediaPlayer != null) {
                                // Volume 1 is the player's full level, which undoes the mute
                                // applied while seeking.
                                mediaPlayer.setVolume(1, 1);
                                isVolumeMode = true;
                                isBrightnessMode = true;
                                isSeekMode = true;
                                showControls = true;
                                zoomText.setVisibility(View.GONE);
                                brightnessIcon.setVisibility(View.GONE);
                                brightSeek.setVisibility(View.GONE);
                                volumeIcon.setVisibility(View.GONE);
                                volumeSeek.setVisibility(View.GONE);
                                forwardLayout.setVisibility(View.GONE);
                                forwardText.setVisibility(View.GONE);
                                if (Math.abs(x - downXInt) > touchSlop || Math.abs(y - downYInt) > touchSlop) {
                                    isTap = false;
                                }
                                downX = 0;
                                downY = 0;
                                downXInt = 0;
                                isTap = true;
                            }
                        } catch (Exception e) {
                            finish();
                        }
                        break;
                }
                return true;
            }
        });
    }

    /**
     * startPlayback calls this with the activity itself.
     */
    public void setFloatingCallback(FloatingCallback listener) {
        this.floatingCallback = listener;
    }

    /**
     * On Android 6.0 and later without the overlay grant, the settings page opens and nothing else
     * happens, so the button must be pressed again afterwards. With the grant, the list goes to
     * FloatingService through its static setter and the path and current position go in the
     * intent. The service then starts, as a foreground service on Android 8.0 and later, the home
     * screen comes up, and this activity finishes, which leads to onDestroy releasing the player.
     */
    @Override
    public void startFloatingWindow() {
        Intent homeIntent;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(VideoPlayActivity.this)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, 0);
                return;
            }
            FloatingService.setVideoList(videoList);
            Intent serviceIntent = new Intent(VideoPlayActivity.this, FloatingService.class);
            serviceIntent.putExtra("video_path", videoPath);
            // The position is read before finish, while the player still exists.
            serviceIntent.putExtra("current_position", mediaPlayer.getCurrentPosition());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(serviceIntent);
            } else {
                startService(serviceIntent);
            }
            homeIntent = new Intent(Intent.ACTION_MAIN);
        } else {
            FloatingService.setVideoList(videoList);
            Intent serviceIntent = new Intent(VideoPlayActivity.this, FloatingService.class);
            serviceIntent.putExtra("video_path", videoPath);
            serviceIntent.putExtra("current_position", mediaPlayer.getCurrentPosition());
            startService(serviceIntent);
            homeIntent = new Intent(Intent.ACTION_MAIN);
        }
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(homeIntent);
        finish();
    }

    /**
     * Function to open app's floating window
     */
    public void openFloatingWindow() {
        floatingCallback.startFloatingWindow();
    }

    public void onSetupComplete() {
    }

    public void applyBrightness(int brightnessValue) {
    }

    /**
     * Custom Touch gesture listener class to handle touch on view
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return super.onSingleTapUp(e);
        }

        /**
         * To show & hide bottom controls
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            // onSingleTapConfirmed is reported only once no second tap has followed, so a double
            // tap, handled below, never toggles the controls. While the screen is locked, single
            // taps do nothing.
            if (!isLocked) {
                toggleControlsVisibility();
            }
            return super.onSingleTapConfirmed(event);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Consumes double taps so that they have no effect.
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }
    }

    /**
     * Custom Scale gesture listener class to handle scaling on videoView
     */
    private class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
        /**
         * Running size for the current pinch, taken from the surface when the pinch starts and
         * scaled by each event's factor.
         */
        private int scaledWidth;
        private int scaledHeight;

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Turns all swipe modes off, so moves during and after a pinch change nothing until
            // ACTION_UP turns them back on; only the zoom label shows.
            isBrightnessMode = false;
            isVolumeMode = false;
            isSeekMode = false;
            showControls = true;
            brightnessIcon.setVisibility(View.GONE);
            brightSeek.setVisibility(View.GONE);
            volumeIcon.setVisibility(View.GONE);
            volumeSeek.setVisibility(View.GONE);
            forwardLayout.setVisibility(View.GONE);
            forwardText.setVisibility(View.GONE);
            zoomText.setVisibility(View.VISIBLE);

            scaledWidth = surfaceView.getWidth();
            scaledHeight = surfaceView.getHeight();
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            try {
                isBrightnessMode = false;
                isVolumeMode = false;
                isSeekMode = false;
                showControls = true;
                brightnessIcon.setVisibility(View.GONE);
                brightSeek.setVisibility(View.GONE);
                volumeIcon.setVisibility(View.GONE);
                volumeSeek.setVisibility(View.GONE);
                forwardLayout.setVisibility(View.GONE);
                forwardText.setVisibility(View.GONE);
                zoomText.setVisibility(View.VISIBLE);

                // Each factor applies to the running size, e.g. 800 px wide × 1.05 = 840, then ×
                // 1.05 again = 882.
                scaledWidth = (int) (scaledWidth * detector.getScaleFactor());
                scaledHeight = (int) (scaledHeight * detector.getScaleFactor());
                // Below 300 px, the running size falls back to the surface's current size and
                // nothing is resized. At 10000 px or wider the surface is not resized either, but
                // the running size keeps that value.
                if (scaledWidth < 300) {
                    scaledWidth = surfaceView.getWidth();
                    scaledHeight = surfaceView.getHeight();
                    return true;
                } else {
                    if (scaledWidth < 10000) {
                        surfaceView.adjustSize(scaledWidth, scaledHeight);
                        // Stored in videoLayoutParams, the surface's own params, so the size stays
                        // after the pinch ends.
                        videoLayoutParams.height = scaledHeight;
                        videoLayoutParams.width = scaledWidth;
                        surfaceView.invalidate();
                        // The label is the new width as a share of the screen's, e.g. 400 px of
                        // 320 shows "125%".
                        zoomScale = scaledWidth / screenWidth;
                        zoomText.setText(Math.round(zoomScale * 100) + "%");
                    }
                }
            } catch (Exception e) {

            }
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
        }

    }


}
