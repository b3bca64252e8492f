package ralralia.hd.video.player;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ralralia.hd.video.player.Activity.FolderListActivity;

/**
 * Not a test (surefire's default run skips it): starts the app on the folder named by -Dvideos
 * and prints what the folder list shows. Run: mvn -q test -Dtest=AppStart -Dvideos=DIR
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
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
        RecyclerView list = activity.findViewById(R.id.recyclerview_localvideo);
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItemViewType(i) == 1) {
                RecyclerView.ViewHolder row = adapter.createViewHolder(list, 1);
                adapter.bindViewHolder(row, i);
                System.out.println(((TextView) row.itemView.findViewById(R.id.tvDirectoryName)).getText()
                        + " - " + ((TextView) row.itemView.findViewById(R.id.tvDirectoryTotalVideo)).getText());
            }
        }
    }
}
