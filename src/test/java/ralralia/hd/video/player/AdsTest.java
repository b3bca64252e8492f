/*
 * setUp resets the interstitial manager's static state, makes three videos in two folders under a
 * temporary folder and points the app at it. Each test starts the app through Host and moves time
 * on with Host.idle. It then checks the loading dialog, the manager's adShown and
 * googleInterstitial fields, and the ad rows at position 0 of the folder list and of a folder's
 * video list. The last test clears Facebook's test devices at set moments so that the ads it
 * checks come from AdMob.
 */
package ralralia.hd.video.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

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
import org.robolectric.shadows.ShadowInstrumentation;

import ralralia.hd.video.player.Activity.FolderListActivity;
import ralralia.hd.video.player.Activity.SplshScreenActivity;
import ralralia.hd.video.player.Activity.VideoListActivity;
import ralralia.hd.video.player.ads.InterstitialAdManager;

/** Crash reporting, the interstitial and the native banner, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        // The app's statics outlive a test under Robolectric: each test is a fresh process here.
        InterstitialAdManager.adShown = false;
        InterstitialAdManager.getInstance().googleInterstitial = null;
        File videos = tmp.newFolder("videos");
        // The last argument is the video's length in milliseconds.
        Host.mp4(new File(videos, "Trip"), "beach.mp4", 5000);
        Host.mp4(new File(videos, "Trip"), "hill.mp4", 7000);
        Host.mp4(new File(videos, "Home"), "cat.mp4", 3000);
        Host.useFolder(videos);
    }

    @Test
    public void crashReportingStartsWithTheApp() {
        Host.start();
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        assertNotNull(a.a.a.a.c.a(com.crashlytics.android.a_2.class));
    }

    @Test
    public void facebookInterstitialShowsOnceBehindTheShowadDialog() {
        FolderListActivity list = Host.start();
        // 500 ms after the start, the dialog with the loading text is showing and adShown is
        // already set.
        Host.idle(500);
        Dialog showad = ShadowDialog.getLatestDialog();
        assertTrue(showad.isShowing());
        ArrayList<View> found = new ArrayList<>();
        showad.getWindow().getDecorView().findViewsWithText(found, list.getString(R.string.loading_ad), View.FIND_VIEWS_WITH_TEXT);
        assertFalse(found.isEmpty());
        assertTrue(InterstitialAdManager.adShown);

        // After another 500 ms the dialog is gone and adShown stays set.
        Host.idle(500);
        assertFalse(showad.isShowing());
        assertTrue(InterstitialAdManager.adShown);
        assertNull(InterstitialAdManager.getInstance().googleInterstitial); // Facebook filled

        // Later resumes of either list show nothing more.
        openFolder(list, 1);
        Host.idle(1000);
        // A pause and resume by hand, the path a return to the folder list takes.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(list);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(list);
        Host.idle(1000);
        // The same dialog object as before means neither the folder opening nor the resume showed
        // a new one.
        assertSame(showad, ShadowDialog.getLatestDialog());
    }

    @Test
    public void adRowsOfBothListsHoldTheBoundNativeBanner() {
        FolderListActivity list = Host.start();
        // Position 0 of each list is its ad row.
        assertNativeBanner(row(list.findViewById(R.id.recyclerview_localvideo), 0));
        VideoListActivity videos = openFolder(list, 1);
        assertNativeBanner(row(videos.findViewById(R.id.rvVideoList), 0));
    }

    @Test
    public void adMobTakesOverWhenFacebookHasNoFill() {
        // The splash, as Host.start() runs it, with Facebook's test device gone after its load.
        Activity splash = Robolectric.buildActivity(SplshScreenActivity.class).create().get();
        AdSettings.clearTestDevices();
        // 1800 ms lets the splash start its next activity, and the folder list below is built from
        // that intent.
        Host.idle(1800);
        InterstitialAdManager ads = InterstitialAdManager.getInstance();
        assertTrue(ads.googleInterstitial.a());

        ActivityController<FolderListActivity> controller =
                Robolectric.buildActivity(FolderListActivity.class, shadowOf(splash).getNextStartedActivity()).create();
        RecyclerView rows = controller.get().findViewById(R.id.recyclerview_localvideo);
        // Added between create and resume, so it is in place before any row is attached and bound.
        rows.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View row) {
                AdSettings.clearTestDevices(); // after the row's load call, before its answer
            }

            @Override
            public void onChildViewDetachedFromWindow(View row) {
            }
        });
        // The rest of the lifecycle that setup would run, create having been done above.
        controller.start().postCreate(null).resume().visible().topActivityResumed(true);
        ViewGroup adRow = row(rows, 0);
        // No native title in the row and an AdView in the container: the row holds an AdMob banner
        // instead.
        assertNull(adRow.findViewById(R.id.native_ad_title));
        View banner = ((ViewGroup) adRow.findViewById(R.id.video_adcontainer)).getChildAt(0);
        assertTrue(banner instanceof AdView);
        assertEquals(View.VISIBLE, banner.getVisibility());

        // The interstitial keeps the same timing as with Facebook: the dialog shows by 500 ms and
        // is gone by 1000 ms.
        Host.idle(500);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Host.idle(500);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(ads.googleInterstitial.a()); // shown
        assertTrue(InterstitialAdManager.adShown);
    }

    private static ViewGroup row(RecyclerView rows, int position) {
        // The holder is null for a position not laid out, so callers use rows already on screen.
        return (ViewGroup) rows.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the folder row and starts the video list it asks for. */
    private static VideoListActivity openFolder(FolderListActivity list, int position) {
        row(list.findViewById(R.id.recyclerview_localvideo), position).performClick();
        // setup runs create through visible on the started intent.
        return Robolectric.buildActivity(VideoListActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    private static void assertNativeBanner(ViewGroup adRow) {
        for (int id : new int[]{R.id.native_ad_title, R.id.native_ad_social_context,
                R.id.native_ad_sponsored_label, R.id.native_ad_call_to_action}) {
            TextView text = adRow.findViewById(id);
            // Each of the four texts must have been filled in and left visible.
            assertFalse(text.getText().toString().isEmpty());
            assertEquals(View.VISIBLE, text.getVisibility());
        }
        assertEquals(1, ((ViewGroup) adRow.findViewById(R.id.ad_choices_container)).getChildCount());
    }
}
