package ralralia.hd.video.player.Activity.Utility;

import android.content.Context;

import java.util.ArrayList;

import ralralia.hd.video.player.Activity.Model.VideoItem;

/**
 * Finds every video of the media store, each with its folder.
 */
public class VideoScanner {

    /**
     * Adds every video to the list, newest first.
     */
    public void scan(Context context, ArrayList<VideoItem> list) {
        VideoLoader.addVideos(context, list, null, null);
    }
}
