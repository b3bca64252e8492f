package ralralia.hd.video.player;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ralralia.hd.video.player.Activity.FolderListActivity;
import ralralia.hd.video.player.Activity.VideoListActivity;
import ralralia.hd.video.player.Activity.VideoPlayActivity;

/**
 * Not a test (surefire's default run skips it): starts the app on the folder named by -Dvideos
 * and prints what the folder list shows; with -Dfolder=NAME it taps that folder and prints its videos,
 * with -Dvideo=TITLE it then taps that video and prints the player's title and time labels for 3 s.
 * Run: mvn -q test -Dtest=AppStart -Dvideos=DIR [-Dfolder=NAME [-Dvideo=TITLE]]
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws InterruptedException {
        String videos = System.getProperty("videos");
        if (videos == null) {
            throw new IllegalArgumentException("Give the folder of videos: -Dvideos=DIR");
        }
        Host.useFolder(new File(videos));
        FolderListActivity activity = Host.start();
        LinearLayout noVideo = activity.findViewById(R.id.novideo_layout);
        if (noVideo.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < noVideo.getChildCount(); i++) {
                if (noVideo.getChildAt(i) instanceof TextView) {
                    System.out.println(((TextView) noVideo.getChildAt(i)).getText());
                }
            }
            return;
        }
        print(activity, R.id.recyclerview_localvideo, R.id.tvDirectoryName, R.id.tvDirectoryTotalVideo);
        String folder = System.getProperty("folder");
        if (folder == null) {
            return;
        }
        VideoListActivity videoList = Host.tap(activity, R.id.recyclerview_localvideo, R.id.tvDirectoryName, folder,
                VideoListActivity.class);
        System.out.println("Folder " + folder + ":");
        print(videoList, R.id.rvVideoList, R.id.tvVideoListingName, R.id.tvVideoDuration);
        String video = System.getProperty("video");
        if (video == null) {
            return;
        }
        VideoPlayActivity player = Host.play(videoList, video);
        for (int second = 0; second < 3; second++) {
            Host.idle(1000);
            Thread.sleep(1000);
            Host.idle(0);
            System.out.println("Playing " + ((TextView) player.findViewById(R.id.title)).getText() + " "
                    + ((TextView) player.findViewById(R.id.current)).getText() + " / "
                    + ((TextView) player.findViewById(R.id.total)).getText());
        }
    }

    /** Prints each row of the list (not the ad rows): its two texts. */
    private static void print(Activity activity, int listId, int nameId, int detailId) {
        RecyclerView list = activity.findViewById(listId);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (list.getAdapter().getItemViewType(i) == 1) {
                View row = Host.row(list, i);
                System.out.println(((TextView) row.findViewById(nameId)).getText() + " - "
                        + ((TextView) row.findViewById(detailId)).getText());
            }
        }
    }
}
