package ralralia.hd.video.player.Activity.Utility;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * Creates the notification channel that the floating window's notification is posted on.
 */
public class NotificationChannelCreator {

    public static final String CHANNEL_ID = "floating_video";

    private Context context;

    public NotificationChannelCreator(Context context) {
        this.context = context;
    }

    /**
     * Needs API 26; creating a channel that already exists changes nothing.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public void create() {
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Floating video",
                NotificationManager.IMPORTANCE_LOW);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(channel);
    }
}
