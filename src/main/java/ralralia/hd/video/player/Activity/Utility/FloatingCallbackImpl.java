package ralralia.hd.video.player.Activity.Utility;

import android.util.Log;

/**
 * The player's callback until playback has started: with nothing playing yet there is nothing to
 * float, so the tap is ignored.
 */
public class FloatingCallbackImpl implements FloatingCallback {

    @Override
    public void startFloatingWindow() {
        Log.d("FloatingCallbackImpl", "startFloatingWindow: nothing is playing yet");
    }
}
