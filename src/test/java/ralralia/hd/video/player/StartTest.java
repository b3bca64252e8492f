/*
 * Robolectric tests of the app's first screens. One test lists video files from a temporary folder
 * as one folder row each, with its count. The other checks the splash screen's storage-permission
 * request and what it does when the request is denied and then granted.
 */
package ralralia.hd.video.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import ralralia.hd.video.player.Activity.FolderListActivity;
import ralralia.hd.video.player.Activity.SplshScreenActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void startShowsEachFolderWithItsCount() throws Exception {
        File root = tmp.getRoot();
        // Two videos go into Movies and one into Camera, so the expected counts differ per folder.
        Host.mp4(new File(root, "Movies"), "a.mp4", 5000);
        Host.mp4(new File(root, "Movies"), "b.mp4", 7000);
        Host.mp4(new File(root, "Camera"), "c.mp4", 3000);
        Host.useFolder(root);

        FolderListActivity activity = Host.start();

        RecyclerView list = activity.findViewById(R.id.recyclerview_localvideo);
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Every position is visited, but only view type 1 (folder rows) is read; rows of other
            // types are skipped.
            if (adapter.getItemViewType(i) == 1) {
                // Holders are created and bound directly rather than read from laid-out children,
                // so no row depends on being on screen.
                RecyclerView.ViewHolder row = adapter.createViewHolder(list, 1);
                adapter.bindViewHolder(row, i);
                rows.add(((TextView) row.itemView.findViewById(R.id.tvDirectoryName)).getText() + " "
                        + ((TextView) row.itemView.findViewById(R.id.tvDirectoryTotalVideo)).getText());
            }
        }
        // Camera sorts before Movies, and the doubled space before "videos" is part of the text
        // the adapter writes.
        assertEquals("[Camera 1  videos, Movies 2  videos]", rows.toString());
    }

    @Test
    public void splashAsksForStorageAndStaysOnDenial() {
        SplshScreenActivity splash = Robolectric.buildActivity(SplshScreenActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(splash);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals("android.permission.WRITE_EXTERNAL_STORAGE", request.requestedPermissions[0]);
        shadow.getNextStartedActivity(); // the permission screen itself

        // -1 and 0 are PackageManager's PERMISSION_DENIED and PERMISSION_GRANTED.
        splash.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{-1});
        // 2 s pass after a denial with nothing started and the splash still open.
        Host.idle(2000);
        assertNull(shadow.getNextStartedActivity());
        assertFalse(splash.isFinishing());

        splash.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{0});
        // 1.8 s after the grant the folder list has been started and the splash is finishing.
        Host.idle(1800);
        assertEquals(FolderListActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertEquals(true, splash.isFinishing());
    }
}
