/*
 * Each test makes mp4 files under a temporary folder, one subfolder per app folder, with a
 * last-modified time chosen per file. It points the app at that folder and starts it, waiting past
 * the start's interstitial. The helpers tap rows, row options, dialog views and menu items, each
 * followed by Host.idle so the work they post runs before the checks. In the full lists position 0
 * holds an ad row and the items start at 1, while a filtered list has no ad row. Two
 * MediaStoreProvider subclasses, registered under the "media" authority, make deletes throw or
 * hide one folder's videos after the scan.
 */
package ralralia.hd.video.player;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.time.LocalDateTime;
import java.time.ZoneId;

import mediastore.MediaStoreProvider;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import ralralia.hd.video.player.Activity.FolderListActivity;
import ralralia.hd.video.player.Activity.Utility.PreferenceHelper;
import ralralia.hd.video.player.Activity.VideoListActivity;
import ralralia.hd.video.player.Activity.VideoPlayActivity;

/** Browsing: the folder list and a folder's video list, from the app's start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // tall enough that every row is laid out
public class BrowsingTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void foldersAreListedWithTheirCountsAndAnAdRowEveryNine() throws Exception {
        for (int i = 0; i < 10; i++) {
            // Folder fi gets i % 3 + 1 videos, so f5 gets 3, and a higher i gives older files.
            for (int j = 0; j <= i % 3; j++) video("f" + i, "v" + j, 100 - i);
        }
        RecyclerView rv = list(start());
        // Ten folders and two ad rows: the ads sit at 0 and 9, f0 to f7 at 1 to 8, and f8 and f9
        // at 10 and 11.
        assertEquals(12, rv.getAdapter().getItemCount());
        for (int pos = 0, folder = 0; pos < 12; pos++) {
            boolean ad = pos == 0 || pos == 9;
            assertEquals(ad ? 2 : 1, rv.getAdapter().getItemViewType(pos));
            if (!ad) {
                assertEquals("f" + folder, name(rv, pos));
                // f4 shows 4 % 3 + 1 = 2; the label has two spaces before "videos".
                assertEquals(folder++ % 3 + 1 + "  videos", text(row(rv, pos), R.id.tvDirectoryTotalVideo));
            }
        }
    }

    @Test
    public void aQueryKeepsTheMatchingFoldersAndAnEmptyOneBringsAllBack() throws Exception {
        video("Camera", "a", 3);
        video("Movies", "b", 2);
        video("camera2", "c", 1);
        FolderListActivity f = start();
        RecyclerView rv = list(f);
        // Matching ignores case, so CAM keeps Camera and camera2 and drops Movies.
        search(f.searchView, rv, "CAM");
        // A filtered list has no ad row.
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("Camera", name(rv, 0));
        assertEquals("camera2", name(rv, 1));
        search(f.searchView, rv, "");
        // An empty query brings back the ad row and all three folders in their first order.
        assertEquals(4, rv.getAdapter().getItemCount());
        assertEquals("Movies", name(rv, 2));
    }

    @Test
    public void openingAFolderListsItsVideosNewestFirst() throws Exception {
        video("Movies", "a", 65000, 3);
        video("Movies", "b", 3725000, 2);
        video("Other", "c", 1);
        ShadowBitmapFactory.setAllowInvalidImageData(false); // no picture in these files: the placeholder stays
        VideoListActivity v = openFirstFolder();
        assertEquals("Movies", text(v.getWindow().getDecorView(), R.id.title));
        RecyclerView rv = list(v);
        // The ad row and the two videos of Movies; Other's video is not here.
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals(2, rv.getAdapter().getItemViewType(0));
        // a, at minute 3, is newer than b at minute 2, so a comes first.
        assertEquals("a", name(rv, 1));
        assertEquals("01:05", text(row(rv, 1), R.id.tvVideoDuration));
        assertEquals("b", name(rv, 2));
        // 3725000 ms is 3725 s, that is 62 minutes and 5 s; minutes are not carried into hours.
        assertEquals("62:05", text(row(rv, 2), R.id.tvVideoDuration));
        ImageView thumb = row(rv, 1).findViewById(R.id.tvVideoListingThumbnail);
        Drawable placeholder = ContextCompat.getDrawable(v, R.drawable.video_placeholder);
        assertTrue(((BitmapDrawable) thumb.getDrawable()).getBitmap().sameAs(((BitmapDrawable) placeholder).getBitmap()));
    }

    @Test
    public void tappingAVideoStartsThePlayerWithTheList() throws Exception {
        video("Movies", "a", 2);
        File b = video("Movies", "b", 1);
        VideoListActivity v = openFirstFolder();
        row(list(v), 2).performClick();
        Intent play = shadowOf(v).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(b.getAbsolutePath(), play.getStringExtra("video_path"));
        // The position is the adapter position, ad row included, and index 2 of the player's
        // static list is b as well.
        assertEquals(2, play.getIntExtra("position", -1));
        assertEquals("Movies", play.getStringExtra("folderName"));
        assertEquals("b", VideoPlayActivity.videoList.get(2).getTitle());
    }

    @Test
    public void shareSendsTheVideoThroughTheAppsProviderAndDetailsShowIt() throws Exception {
        File a = video("Movies", "a", 1);
        a.setLastModified(LocalDateTime.of(2021, 3, 4, 12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
        VideoListActivity v = openFirstFolder();
        option(v, 1, R.id.videoOption_Share);
        Intent chooser = shadowOf(v).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(uri.toString().startsWith("content://ralralia.hd.video.player.provider/"));
        // The content URI ends with the file's full canonical path, and the flag lets the
        // receiving app read it.
        assertTrue(uri.getPath().endsWith(a.getCanonicalPath()));
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        option(v, 1, R.id.videoOption_Details);
        View d = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The details dialog shows the last-modified time set above, day first.
        assertEquals("Created on : 04/03/2021", text(d, R.id.textdate));
        assertEquals("Name : a", text(d, R.id.textname));
        assertEquals("Path : " + a.getAbsolutePath(), text(d, R.id.textpath));
        // Size is the file's length in bytes.
        assertEquals("Size : " + a.length() + " B", text(d, R.id.textduration));
    }

    @Test
    public void deleteRemovesTheFileAndRowAndTheFolderListReloads() throws Exception {
        File a = video("Movies", "a", 3);
        video("Movies", "b", 2);
        video("Other", "c", 1);
        FolderListActivity f = start();
        RecyclerView folders = list(f);
        // Movies sits at position 1 and counts a and b.
        assertEquals("2  videos", text(row(folders, 1), R.id.tvDirectoryTotalVideo));
        VideoListActivity v = open(f, 1);
        RecyclerView rv = list(v);
        option(v, 1, R.id.videoOption_Delete);
        // Nothing is deleted until the confirmation's OK is tapped.
        assertTrue(a.exists());
        tap(R.id.ok);
        assertFalse(a.exists());
        // The ad row and b are left.
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("b", name(rv, 1));
        v.findViewById(R.id.backpress).performClick();
        assertTrue(v.isFinishing());
        // Handing the result back makes the folder list reload, so Movies now counts one video.
        backTo(f, v);
        assertEquals("Movies", name(folders, 1));
        assertEquals("1  videos", text(row(folders, 1), R.id.tvDirectoryTotalVideo));
    }

    @Test
    public void aRefusedDeleteKeepsTheRowAndStillReturnsTheResult() throws Exception {
        File a = video("Movies", "a", 2);
        video("Movies", "b", 1);
        FolderListActivity f = start();
        RecyclerView.Adapter before = list(f).getAdapter();
        VideoListActivity v = open(f, 1);
        // as Android 10+ does for media the app does not own
        Robolectric.setupContentProvider(RefusingStore.class, "media");
        option(v, 1, R.id.videoOption_Delete);
        tap(R.id.ok);
        // The SecurityException leaves both the file and the row in place.
        assertTrue(a.exists());
        assertEquals(3, list(v).getAdapter().getItemCount());
        v.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(v).getResultCode());
        // The default true means this check fails unless the result carries IS_DELETED set to
        // false.
        assertFalse(shadowOf(v).getResultIntent().getBooleanExtra("IS_DELETED", true));
        backTo(f, v);
        assertSame(before, list(f).getAdapter()); // not reloaded
    }

    @Test
    public void aVideoQueryKeepsTheMatchingVideosAndTheirOptionsActOnThem() throws Exception {
        File a1 = video("Movies", "a1", 3);
        File b1 = video("Movies", "b1", 2);
        File b2 = video("Movies", "B2", 1);
        VideoListActivity v = openFirstFolder();
        // b matches b1 and B2 but not a1.
        search(v.searchView, list(v), "b");
        assertEquals(2, list(v).getAdapter().getItemCount());
        assertEquals("b1", name(list(v), 0));
        assertEquals("B2", name(list(v), 1));
        // Position 1 of the filtered list is B2, while in the full list it would be a1. Only B2
        // goes, so options act on the row as shown.
        option(v, 1, R.id.videoOption_Delete);
        tap(R.id.ok);
        assertFalse(b2.exists());
        assertTrue(a1.exists() && b1.exists());
        assertEquals(1, list(v).getAdapter().getItemCount());
        assertEquals("b1", name(list(v), 0));
    }

    @Test
    public void theMoreMenuRefreshesRatesAndSharesTheApp() throws Exception {
        video("Movies", "a", 2);
        FolderListActivity f = start();
        video("New", "b", 1);
        menu(f, 0); // refresh: the new folder, no doubled rows
        RecyclerView rv = list(f);
        // The ad row and two folders, each listed once.
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals("Movies", name(rv, 1));
        assertEquals("New", name(rv, 2));
        // Index 1 opens the rating dialog and index 2 the share chooser.
        menu(f, 1);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.rate_us));
        ShadowDialog.getLatestDialog().dismiss();
        menu(f, 2);
        Intent chooser = shadowOf(f).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The shared text carries the app's store page address.
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("play.google.com/store/apps/details?id=ralralia.hd.video.player"));
    }

    @Test
    public void backAsksForARatingUntilRateUsWasChosen() throws Exception {
        video("Movies", "a", 1);
        FolderListActivity f = start();
        f.onBackPressed();
        // The first back press shows the rating dialog instead of finishing.
        assertFalse(f.isFinishing());
        tap(R.id.no_thanks);
        assertTrue(f.isFinishing());

        f = start();
        f.onBackPressed();
        // Rate us saves the rated flag and opens the store page.
        tap(R.id.rate_us);
        assertFalse(f.isFinishing());
        assertTrue(PreferenceHelper.getBooleanPreference(f, "rated"));
        Intent store = shadowOf(f).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=ralralia.hd.video.player", store.getDataString());
        Dialog rating = ShadowDialog.getLatestDialog();
        f.onBackPressed();
        assertTrue(f.isFinishing());
        // Once rated, back finishes at once and no new dialog is made.
        assertSame(rating, ShadowDialog.getLatestDialog());
    }

    @Test
    public void theLastPlayedFolderAndVideoAreDrawnInTheLastplayColour() throws Exception {
        video("Movies", "a", 4);
        video("Movies", "b", 3);
        video("Other", "b", 2);
        Context app = RuntimeEnvironment.getApplication();
        PreferenceHelper.putStringPreference(app, "last_bucket", "Movies");
        PreferenceHelper.putStringPreference(app, "last_played_video", "b");
        FolderListActivity f = start();
        int lastplay = ContextCompat.getColor(f, R.color.lastplay);
        int black = ContextCompat.getColor(f, R.color.black);
        // Movies matches last_bucket, so both its labels take the lastplay colour.
        assertEquals(lastplay, colour(row(list(f), 1), R.id.tvDirectoryName));
        assertEquals(lastplay, colour(row(list(f), 1), R.id.tvDirectoryTotalVideo));
        assertEquals(black, colour(row(list(f), 2), R.id.tvDirectoryName));
        // A video is marked only when both its folder and its name match.
        RecyclerView movies = list(open(f, 1));
        assertEquals(black, colour(row(movies, 1), R.id.tvVideoListingName));
        // Only b of Movies is marked; a stays black.
        assertEquals(lastplay, colour(row(movies, 2), R.id.tvVideoListingName));
        assertEquals(black, colour(row(list(open(f, 2)), 1), R.id.tvVideoListingName)); // "b" of Other
    }

    @Test
    public void noVideosShowTheNoVideoLayoutAndAQueryThereDoesNothing() throws Exception {
        new File(tmp.newFolder("Docs"), "notes.txt").createNewFile();
        FolderListActivity f = start();
        // Only a text file exists, so there is no folder to list.
        assertEquals(View.VISIBLE, f.findViewById(R.id.novideo_layout).getVisibility());
        assertEquals(View.GONE, list(f).getVisibility());
        f.searchView.setQuery("a", true);
        Host.idle(100);
        assertEquals(View.VISIBLE, f.findViewById(R.id.novideo_layout).getVisibility());

        video("Movies", "a", 1); // refreshed once there are videos: the list shows
        menu(f, 0);
        assertEquals(View.GONE, f.findViewById(R.id.novideo_layout).getVisibility());
        assertEquals(View.VISIBLE, list(f).getVisibility());
        assertEquals("Movies", name(list(f), 1));
    }

    @Test
    public void aFolderWhoseVideosAreGoneByTheCountIsLeftOut() throws Exception {
        video("Gone", "a", 3);
        video("Movies", "b", 2);
        video("Other", "c", 1);
        // The provider is registered before the app starts, so every query the app makes reaches
        // it.
        Host.useFolder(tmp.getRoot());
        Robolectric.setupContentProvider(GoneByTheCount.class, "media");
        RecyclerView rv = list(Host.start());
        // The ad row, Movies and Other; Gone, emptied by the time of its count, is dropped.
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals("Movies", name(rv, 1));
        assertEquals("1  videos", text(row(rv, 1), R.id.tvDirectoryTotalVideo));
        assertEquals("Other", name(rv, 2));
    }

    /** A store whose "Gone" folder is emptied between the scan and the folder's count. */
    public static class GoneByTheCount extends MediaStoreProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only queries whose first argument is Gone change. The scan passes no arguments, so
            // it still sees all three folders.
            boolean gone = args != null && args[0].equals("Gone");
            return super.query(uri, projection, selection, gone ? new String[]{""} : args, order);
        }
    }

    public static class RefusingStore extends MediaStoreProvider {
        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            // Every delete throws, while queries behave as in the parent.
            throw new SecurityException("not the owner");
        }
    }

    private FolderListActivity start() {
        Host.useFolder(tmp.getRoot());
        FolderListActivity f = Host.start();
        Host.idle(1500); // the start's interstitial comes and goes
        return f;
    }

    private VideoListActivity openFirstFolder() {
        // Position 1, the first folder after the ad row.
        return open(start(), 1);
    }

    private static VideoListActivity open(FolderListActivity f, int pos) {
        row(list(f), pos).performClick();
        // The folder list starts the video list for a result, and that intent is used to build it
        // here.
        Intent intent = shadowOf(f).getNextStartedActivityForResult().intent;
        VideoListActivity v = Robolectric.buildActivity(VideoListActivity.class, intent).setup().get();
        // Lets the list's posted work finish before rows are read.
        Host.idle(100);
        return v;
    }

    /** Hands the video list's result back, as the framework does. */
    private static void backTo(FolderListActivity f, VideoListActivity v) {
        // Robolectric does not hand results back on its own; the idle lets any reload that follows
        // finish.
        shadowOf(f).receiveResult(v.getIntent(), shadowOf(v).getResultCode(), shadowOf(v).getResultIntent());
        Host.idle(100);
    }

    private static void menu(FolderListActivity f, int index) {
        f.findViewById(R.id.more).performClick();
        Host.idle(100);
        // The more button opens a popup whose content is a ListView. Items go by index: 0 refresh,
        // 1 rate, 2 share.
        ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        items.performItemClick(null, index, 0);
        Host.idle(100);
    }

    /** A row's option button, then an option of the bottom sheet. */
    private static void option(VideoListActivity v, int pos, int id) {
        // The row's option button opens a sheet dialog.
        row(list(v), pos).findViewById(R.id.idIvVideoOption).performClick();
        tap(id);
    }

    /** Taps a view of the dialog on show. */
    private static void tap(int id) {
        // The latest dialog is the sheet or confirmation opened just before.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        Host.idle(100);
    }

    /** Types the query and waits for the filter's result to reach the list. */
    private static void search(SearchView sv, RecyclerView rv, String query) throws InterruptedException {
        // An array so the observer below can set it.
        final boolean[] done = {false};
        RecyclerView.AdapterDataObserver seen = new RecyclerView.AdapterDataObserver() {
            @Override public void onChanged() { done[0] = true; }
        };
        rv.getAdapter().registerAdapterDataObserver(seen);
        // The filtering, which the phone runs on a worker thread (Robolectric on this one), leaves
        // the shown list alone: that changes on the main thread, with the notification.
        int shown = rv.getAdapter().getItemCount();
        ReflectionHelpers.callInstanceMethod(((Filterable) rv.getAdapter()).getFilter(), "performFiltering",
                ReflectionHelpers.ClassParameter.from(CharSequence.class, query));
        // The filter's own result is dropped; only the unchanged count matters.
        assertEquals(shown, rv.getAdapter().getItemCount());
        // The text is set without a submit.
        sv.setQuery(query, false);
        // Up to 500 rounds of 10 ms, about 5 s, running the main thread's posted work each round
        // until onChanged fires. If it never fires, the caller's checks fail.
        for (int i = 0; i < 500 && !done[0]; i++, Host.idle(0)) Thread.sleep(10);
        rv.getAdapter().unregisterAdapterDataObserver(seen);
    }

    private File video(String folder, String name, int minute) throws Exception {
        // One-second videos.
        return video(folder, name, 1000, minute);
    }

    private File video(String folder, String name, int durationMs, int minute) throws Exception {
        File file = Host.mp4(new File(tmp.getRoot(), folder), name + ".mp4", durationMs);
        // 1600000000000 ms plus minute minutes, so minute 3 is 180000 ms later than minute 0. A
        // higher minute is listed first in a folder's video list.
        file.setLastModified(1600000000000L + minute * 60000L);
        return file;
    }

    private static RecyclerView list(Activity a) {
        View folders = a.findViewById(R.id.recyclerview_localvideo);
        // The folder list's id is tried first, then the video list's.
        return (RecyclerView) (folders != null ? folders : a.findViewById(R.id.rvVideoList));
    }

    private static View row(RecyclerView list, int pos) {
        Host.idle(20); // lets the list lay out its rows
        // Null for a position not yet laid out.
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static String name(RecyclerView list, int pos) {
        View row = row(list, pos);
        // Folder rows and video rows keep their names under different ids.
        return text(row, row.findViewById(R.id.tvDirectoryName) != null ? R.id.tvDirectoryName : R.id.tvVideoListingName);
    }

    private static int colour(View view, int id) {
        // The colour currently in effect for the label.
        return ((TextView) view.findViewById(id)).getCurrentTextColor();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
