/*
 * Each start command takes a video path and a start position from the intent, posts the foreground
 * notification, removes any window already showing and adds an overlay holding a SurfaceView and a
 * close label. Playback waits for the surface. surfaceCreated keeps the holder and opens the video
 * there, and each completion looks the ended path up in the static list and then plays the next
 * entry that has a path on the same holder, or closes. removeWindow takes down both the window and
 * the player, and close and onDestroy both go through it.
 */
package ralralia.hd.video.player.Activity.Model;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;

import ralralia.hd.video.player.Activity.Utility.NotificationChannelCreator;
import ralralia.hd.video.player.R;

/**
 * Plays a video in a floating overlay window, from the position the player had, then the next
 * videos of the list it was handed. Its close control removes the window and stops the service.
 */
public class FloatingService extends Service implements SurfaceHolder.Callback,
        MediaPlayer.OnCompletionListener {

    private static final String TAG = "FloatingService";
    private static final int NOTIFICATION_ID = 1;

    /**
     * Static, so every service instance reads the list last handed to setVideoList. While it is
     * empty, a completion finds no index and closes the window after the first video.
     */
    private static ArrayList<VideoItem> videoList = new ArrayList<>();

    private WindowManager windowManager;
    private FrameLayout floatingView;
    private MediaPlayer mediaPlayer;
    private SurfaceHolder surfaceHolder;
    private String videoPath;
    /**
     * Milliseconds, passed to seekTo; 0 when the intent has no position.
     */
    private int startPosition;

    /**
     * Keeps the caller's list itself; the player's list holds ad placeholders too.
     */
    public static void setVideoList(ArrayList<VideoItem> list) {
        videoList = list;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        videoPath = intent.getStringExtra("video_path");
        startPosition = intent.getIntExtra("current_position", 0);
        // Posted before the window is added, so the overlay never shows without the foreground
        // notification.
        startForeground(NOTIFICATION_ID, buildNotification());
        // A second start replaces the window that is showing.
        removeWindow();
        addWindow();
        return START_NOT_STICKY;
    }

    private Notification buildNotification() {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26 a notification needs an existing channel, so the channel is made first;
            // making it again on every start changes nothing.
            new NotificationChannelCreator(this).create();
            builder = new Notification.Builder(this, NotificationChannelCreator.CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        return builder.setSmallIcon(R.drawable.video_placeholder)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("Playing in a floating window")
                .build();
    }

    private void addWindow() {
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        int type;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26 overlay windows must use this type; older versions take TYPE_PHONE.
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // Half the screen's width, at 16:9.
        int width = getResources().getDisplayMetrics().widthPixels / 2;
        // On a 1080-pixel-wide screen the window is 540 wide and 540 * 9 / 16 = 303 high, the
        // integer division dropping the fraction.
        int height = width * 9 / 16;
        // NOT_FOCUSABLE leaves key input with whatever is behind the window, while taps inside
        // still reach the close label.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(width, height, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;

        floatingView = new FrameLayout(this);
        floatingView.setBackgroundColor(Color.BLACK);

        SurfaceView surfaceView = new SurfaceView(this);
        surfaceView.getHolder().addCallback(this);
        floatingView.addView(surfaceView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        TextView closeView = new TextView(this);
        closeView.setText("X");
        closeView.setTextColor(Color.WHITE);
        closeView.setPadding(20, 10, 20, 10);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        floatingView.addView(closeView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));

        windowManager.addView(floatingView, params);
    }

    private void removeWindow() {
        // Only addWindow sets floatingView, and it sets windowManager first, so a non-null view
        // means windowManager is set. Nulling the view lets a second call, as close then
        // onDestroy, skip removeView.
        if (floatingView != null) {
            windowManager.removeView(floatingView);
            floatingView = null;
        }
        releasePlayer();
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Removes the window, releases the player and stops the service.
     */
    private void close() {
        removeWindow();
        stopForeground(true);
        stopSelf();
    }

    private void play(SurfaceHolder holder, int position) {
        // Any earlier player is released first, so moving to the next video never holds two
        // players.
        releasePlayer();
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDisplay(holder);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setDataSource(videoPath);
            // prepare blocks until the file is ready, so seekTo and start act on a prepared
            // player. A failure anywhere in these steps is only logged, and the window stays.
            mediaPlayer.prepare();
            mediaPlayer.seekTo(position);
            mediaPlayer.start();
        } catch (Exception e) {
            Log.e(TAG, "play: " + e.getMessage());
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        play(holder, startPosition);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * Plays the list's next video after the one that ended, skipping ad placeholders (they have
     * no path); after the last one the window closes.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        int index = -1;
        for (int i = 0; i < videoList.size(); i++) {
            // Matched by path, the first equal entry winning; a null current path matches nothing,
            // so index stays -1 and the window closes.
            if (videoPath != null && videoPath.equals(videoList.get(i).getPath())) {
                index = i;
                break;
            }
        }
        String nextPath = null;
        if (index >= 0) {
            // Takes the first later entry with a path. For [a, ad, b] with a ended, i=1 gives null
            // and i=2 gives b; with b ended the loop never runs and nextPath stays null.
            for (int i = index + 1; i < videoList.size() && nextPath == null; i++) {
                nextPath = videoList.get(i).getPath();
            }
        }
        if (nextPath == null) {
            close();
            return;
        }
        videoPath = nextPath;
        // Each following video starts at 0; startPosition applies only to the first.
        play(surfaceHolder, 0);
    }

    @Override
    public void onDestroy() {
        removeWindow();
        super.onDestroy();
    }
}
