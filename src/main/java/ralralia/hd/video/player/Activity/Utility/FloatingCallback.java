package ralralia.hd.video.player.Activity.Utility;

/**
 * Called by the player's floating button.
 */
public interface FloatingCallback {

    void startFloatingWindow();
}
