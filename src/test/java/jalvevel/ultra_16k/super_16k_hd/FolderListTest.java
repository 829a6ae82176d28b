/*
 * Drives the home screen on the sample device from AppTestCase: three folders, Camera, Download
 * and Movies in that order, holding two, one and three videos. The tests cover the start with and
 * without the storage permission, opening a folder, multi-selection with its details and delete
 * actions, and pull to refresh. They also cover the all-videos list, whose played videos clear a
 * folder's new mark after a restart and a back press.
 */
package jalvevel.ultra_16k.super_16k_hd;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import jalvevel.ultra_16k.super_16k_hd.Utils.TheUtility;
import jalvevel.ultra_16k.super_16k_hd.Widgets.ConstantFile;
import jalvevel.ultra_16k.super_16k_hd.fragment.FoldersFragment;
import jalvevel.ultra_16k.super_16k_hd.fragment.VideosListFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FolderListTest extends AppTestCase {

    private ActivityController<MainActivity> controller;

    private MainActivity start() {
        // setup takes the activity through create, start and resume; the idle then lets the work
        // it posted run.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle(10);
        return controller.get();
    }

    private static RecyclerView folders(Activity activity) {
        return activity.findViewById(R.id.rv_folders);
    }

    @Test
    public void startShowsTheFoldersOfTheMediaStore() {
        MainActivity activity = start();

        assertEquals("Video Player", activity.getSupportActionBar().getTitle());
        assertTrue(activity.getFragmentManager().findFragmentByTag("home") instanceof FoldersFragment);
        // All six sample videos, two, one and three per folder.
        assertEquals(6, MainActivity.videos.size());
        RecyclerView list = folders(activity);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Camera", rowText(list, 0, R.id.txt_name));
        assertEquals("Videos: 2", rowText(list, 0, R.id.txt_count));
        assertEquals("Movies", rowText(list, 2, R.id.txt_name));
        // Movies, the third row, carries the new mark.
        assertTrue(list.getLayoutManager().findViewByPosition(2).findViewById(R.id.txt_new).isShown());
    }

    @Test
    public void withoutThePermissionItAsksAndShowsTheFoldersOnceGranted() {
        // Only the write permission is denied, which is enough for the check to fail and the
        // request to be made.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = start();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[1]);
        assertEquals(null, activity.getFragmentManager().findFragmentByTag("home"));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The shadow records the request but does not answer it, so the test calls back itself
        // with the recorded code and permissions.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        idle(10);
        assertEquals(3, folders(activity).getAdapter().getItemCount());
    }

    @Test
    public void tapOpensTheFolderAndCountsTowardTheInterstitial() {
        MainActivity activity = start();
        tap(folders(activity), 2);

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoListActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(storage("Movies").getPath(), opened.getStringExtra("folder_path"));
        assertEquals("Movies", opened.getStringExtra("folder_name"));
        // A single folder tap raises the interstitial counter from 0 to 1.
        assertEquals(1, ConstantFile.adsCounter);
    }

    @Test
    public void multiSelectShowsTheDetailsOfOneFolderOrSeveral() {
        MainActivity activity = start();
        RecyclerView list = folders(activity);
        // A long press opens the action mode with that row selected and highlighted.
        longPress(list, 0);
        assertEquals("1 selected", actionModeTitle(list));
        assertTrue(list.getLayoutManager().findViewByPosition(0).isActivated());

        clickAction(list, R.id.menu_details);
        assertEquals("Camera", dialogText(R.id.folder_name));
        assertEquals(storage("Camera").getPath(), dialogText(R.id.folder_path));
        assertEquals("2", dialogText(R.id.total_videos));
        long size = storage("Camera/VID_20260101_0930.mp4").length() + storage("Camera/VID_20260102_1815.mp4").length();
        assertEquals(TheUtility.humanReadableByteCount(size, false), dialogText(R.id.size));
        dialogClick(R.id.btn_ok);

        // While the action mode is open, a tap adds the row to the selection instead of opening
        // the folder.
        tap(list, 2);
        assertEquals("2 selected", actionModeTitle(list));
        clickAction(list, R.id.menu_details);
        assertEquals("2", dialogText(R.id.total_selected));
        // With two folders selected, the size sums all five of their videos.
        size += storage("Movies/Sunrise.mp4").length() + storage("Movies/Waves.mp4").length()
                + storage("Movies/Zoo.mp4").length();
        assertEquals(TheUtility.humanReadableByteCount(size, false),
                dialogText(R.id.video_size));

        // Tapping both rows again deselects them.
        tap(list, 0);
        tap(list, 2);
        assertFalse(list.getLayoutManager().findViewByPosition(0).isActivated());
    }

    @Test
    public void deleteRemovesTheSelectedFoldersVideosAndReloads() {
        MainActivity activity = start();
        RecyclerView list = folders(activity);
        longPress(list, 0);
        clickAction(list, R.id.menu_delete);
        // Cancel deletes nothing and keeps Camera selected, which the next steps rely on.
        dialogClick(R.id.btn_cancel);
        assertTrue(storage("Camera/VID_20260101_0930.mp4").exists());

        tap(list, 1);
        clickAction(list, R.id.menu_delete);
        assertEquals("Delete folder", dialogText(R.id.title_text));
        // Deletes Camera's two videos and Download's one, leaving Movies' three.
        dialogClick(R.id.btn_ok);

        assertFalse(storage("Camera/VID_20260101_0930.mp4").exists());
        assertFalse(storage("Download/Clip.mp4").exists());
        assertTrue(storage("Movies/Zoo.mp4").exists());
        assertEquals(3, MainActivity.videos.size());
        // Looked up again, since the reload can put a new folder list in place.
        list = folders(activity);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Movies", rowText(list, 0, R.id.txt_name));
    }

    @Test
    public void pullToRefreshRereadsTheMediaStore() {
        MainActivity activity = start();
        // Removes Zoo.mp4's row directly through the resolver, so only a reread can notice it.
        activity.getContentResolver().delete(android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                "_display_name = ?", new String[]{"Zoo.mp4"});

        ((FoldersFragment) activity.getFragmentManager().findFragmentByTag("home")).onRefresh();
        idle(10);

        RecyclerView list = folders(activity);
        // Movies drops from three videos to two.
        assertEquals("Videos: 2", rowText(list, 2, R.id.txt_count));
        // onRefresh has to stop the spinner once the reread is done.
        assertFalse(((SwipeRefreshLayout) activity.findViewById(R.id.swipe_refresh_layout)).isRefreshing());
    }

    @Test
    public void allVideosActionListsEveryVideoAndBackClearsAPlayedFoldersMark() {
        MainActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.all_videos);
        idle(10);
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.flyt_show_frag) instanceof VideosListFragment);
        assertEquals("All Videos", activity.getSupportActionBar().getTitle());
        RecyclerView list = activity.findViewById(R.id.rv_videos);
        // All six videos, sorted by display name: Clip, Sunrise, Camera's two, Waves and Zoo, so
        // positions 2 and 3 are Camera's.
        assertEquals(6, list.getAdapter().getItemCount());

        // both videos of Camera are played; the player closes and the folder list comes back
        tap(list, 2);
        tap(list, 3);
        assertEquals(VideoPlayerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Coming back from the player calls onRestart, which reloads the lists but keeps the list
        // of all videos on screen.
        controller.pause().stop().restart().start().resume();
        idle(10);
        // A back press, sent as down and up events, brings the folder list back.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(10);

        assertTrue(activity.getFragmentManager().findFragmentByTag("home") instanceof FoldersFragment);
        assertEquals("Video Player", activity.getSupportActionBar().getTitle());
        View camera = folders(activity).getLayoutManager().findViewByPosition(0);
        // Both of Camera's videos are now played, so its mark is gone; Download's single video was
        // never played, so it keeps its mark.
        assertFalse(camera.findViewById(R.id.txt_new).isShown());
        assertTrue(folders(activity).getLayoutManager().findViewByPosition(1).findViewById(R.id.txt_new).isShown());
    }
}
