/*
 * Drives the screens as a user would under Robolectric: opening a folder's list, tapping to play,
 * long-pressing to select, the details and delete dialogs, the all-videos screen, the player's
 * next and previous buttons, and the ad counter. Activities are built with the intent extras the
 * app sends. The tests learn what each screen started from the shadow's queue of started
 * activities. Each started player intent is checked for a video_info bundle that carries an index
 * and the whole list.
 */
package jalvevel.ultra_16k.super_16k_hd;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import jalvevel.ultra_16k.super_16k_hd.Utils.TheUtility;
import jalvevel.ultra_16k.super_16k_hd.Utils.VideosAndFoldersUtility;
import jalvevel.ultra_16k.super_16k_hd.Widgets.ConstantFile;
import jalvevel.ultra_16k.super_16k_hd.Widgets.Preferance;
import jalvevel.ultra_16k.super_16k_hd.gettersetter.Folder;
import jalvevel.ultra_16k.super_16k_hd.gettersetter.Video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VideoListTest extends AppTestCase {

    /**
     * Opens Movies with its path, its name and position 2. Position 2 is Movies' place in the
     * name-sorted folder list, which the delete test reads back through
     * MainActivity.folders.get(2).
     */
    private static VideoListActivity openMovies() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoListActivity.class)
                .putExtra("folder_path", storage("Movies").getPath())
                .putExtra("folder_name", "Movies")
                .putExtra("folder_position", 2);
        VideoListActivity activity = Robolectric.buildActivity(VideoListActivity.class, intent).setup().get();
        idle(10);
        return activity;
    }

    /**
     * Both list screens, per folder and all videos, keep their rows in rv_videos.
     */
    private static RecyclerView videos(android.app.Activity activity) {
        return activity.findViewById(R.id.rv_videos);
    }

    /**
     * getNextStartedActivity takes the intent off Robolectric's queue, so each call checks the
     * next start. The intent is returned so a test can build the player from it, and the cast is
     * unchecked because the bundle holds the list only as a Serializable.
     */
    @SuppressWarnings("unchecked")
    private static Intent playerStartedWith(android.app.Activity activity, int index, int listSize) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), started.getComponent().getClassName());
        Bundle info = started.getBundleExtra("video_info");
        assertEquals(index, info.getInt("video_index"));
        assertEquals(listSize, ((List<Video>) info.getSerializable("video_list")).size());
        return started;
    }

    @Test
    public void tapPlaysTheFoldersVideoAndRemembersIt() {
        VideoListActivity activity = openMovies();
        RecyclerView list = videos(activity);
        assertEquals("Movies", activity.getSupportActionBar().getTitle());
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Waves.mp4", rowText(list, 1, R.id.txt_name));
        assertEquals("0:02", rowText(list, 1, R.id.txt_duration));

        // Row 1 is Waves, so the player gets index 1 within the whole list of three, and Waves' id
        // is then remembered as played.
        tap(list, 1);
        playerStartedWith(activity, 1, 3);
        Video waves = new VideosAndFoldersUtility(activity)
                .fetchVideosByFolder(storage("Movies").getPath()).get(1);
        assertTrue(Preferance.getIsPalayVideo(activity, "" + waves.get_ID()));
    }

    @Test
    public void withoutTheWriteSettingsPermissionTheSystemPageOpens() {
        Context context = RuntimeEnvironment.getApplication();
        // With the write-settings app op refused, a tap is expected to send the user to the system
        // page for this package, with a toast, instead of to the player.
        shadowOf((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), context.getPackageName(), AppOpsManager.MODE_ERRORED);
        VideoListActivity activity = openMovies();
        tap(videos(activity), 0);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, started.getAction());
        assertEquals("package:jalvevel.ultra_16k.super_16k_hd", started.getDataString());
        assertEquals("Please allow this permission after access video player", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void multiSelectShowsDetailsAndPlaysTheSelectedVideo() {
        VideoListActivity activity = openMovies();
        RecyclerView list = videos(activity);
        // A long press starts selection with Sunrise, row 0. The details dialog then describes
        // that one video, with its size in binary units.
        longPress(list, 0);
        assertEquals("1 selected", actionModeTitle(list));

        clickAction(list, R.id.menu_details);
        assertEquals("Sunrise", dialogText(R.id.video_title));
        assertEquals("Sunrise.mp4", dialogText(R.id.video_name));
        assertEquals(storage("Movies/Sunrise.mp4").getPath(), dialogText(R.id.video_path));
        assertFalse(dialogText(R.id.video_date_added).isEmpty());
        assertEquals("video/mp4", dialogText(R.id.video_mime));
        assertEquals("320x180", dialogText(R.id.video_resolution));
        assertEquals("0:04", dialogText(R.id.video_duration));
        long sunrise = storage("Movies/Sunrise.mp4").length();
        assertEquals(TheUtility.humanReadableByteCount(sunrise, false), dialogText(R.id.video_size));
        dialogClick(R.id.btn_ok);

        // Adding Zoo makes two selected. Play is expected to be gone, and details switch to a
        // count and the summed size of both files.
        tap(list, 2);
        assertEquals("2 selected", actionModeTitle(list));
        assertTrue(activity.findViewById(R.id.menu_play) == null || !activity.findViewById(R.id.menu_play).isShown());
        clickAction(list, R.id.menu_details);
        assertEquals("2", dialogText(R.id.total_selected));
        assertEquals(TheUtility.humanReadableByteCount(sunrise + storage("Movies/Zoo.mp4").length(), false),
                dialogText(R.id.video_size));
        dialogClick(R.id.btn_ok);

        // Tapping Sunrise again deselects it and leaves Zoo alone. Play then starts the player at
        // Zoo's index 2 in the full list of three, not at 0 in the selection.
        tap(list, 0);
        clickAction(list, R.id.menu_play);
        playerStartedWith(activity, 2, 3);
    }

    @Test
    public void deleteRemovesTheRowsAndTheVideosOnlyOnOk() {
        // The main screen is taken from setup through to stopped, so its static videos and folders
        // lists exist for the checks at the end.
        Robolectric.buildActivity(MainActivity.class).setup().pause().saveInstanceState(new Bundle()).stop();
        VideoListActivity activity = openMovies();
        RecyclerView list = videos(activity);
        longPress(list, 0);
        tap(list, 2);
        clickAction(list, R.id.menu_delete);
        assertEquals("Delete video", dialogText(R.id.title_text));
        // Cancel must leave all three rows; only OK deletes.
        dialogClick(R.id.btn_cancel);
        assertEquals(3, list.getAdapter().getItemCount());

        clickAction(list, R.id.menu_delete);
        dialogClick(R.id.btn_ok);
        // Rows 0 and 2 (Sunrise and Zoo) go, leaving Waves; six videos less two leaves four in the
        // store.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Waves.mp4", rowText(list, 0, R.id.txt_name));
        assertFalse(storage("Movies/Sunrise.mp4").exists());
        assertFalse(storage("Movies/Zoo.mp4").exists());
        assertEquals(4, new VideosAndFoldersUtility(activity).fetchAllVideos().size());
        // the main screen's lists follow
        assertEquals(4, MainActivity.videos.size());
        assertEquals(1, MainActivity.folders.get(2).getTotalVideos());
    }

    @Test
    public void allVideoActivityListsAndPlaysEveryVideo() {
        // The main screen is built first because the test later sums its static folders list to
        // check that folder counts follow the deletion.
        Robolectric.buildActivity(MainActivity.class).setup();
        AllVideoActivity activity = Robolectric.buildActivity(AllVideoActivity.class).setup().get();
        idle(10);
        RecyclerView list = videos(activity);
        assertEquals(6, list.getAdapter().getItemCount());
        tap(list, 5);
        // Row 5 is the last of the six sample videos.
        playerStartedWith(activity, 5, 6);

        longPress(list, 0);
        clickAction(list, R.id.menu_delete);
        dialogClick(R.id.btn_ok);
        assertEquals(5, list.getAdapter().getItemCount());
        int inFolders = 0;
        for (Folder folder : MainActivity.folders) {
            inFolders += folder.getTotalVideos();
        }
        assertEquals(5, inFolders);
    }

    @Test
    public void playerPlaysTheChosenVideoAndMovesWithinTheList() {
        VideoListActivity list = openMovies();
        tap(videos(list), 1);
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class,
                playerStartedWith(list, 1, 3)).setup().get();
        VideoView videoView = player.findViewById(R.id.video_view);
        TextView name = player.findViewById(R.id.video_name);
        assertEquals(storage("Movies/Waves.mp4").getPath(), shadowOf(videoView).getVideoPath());
        assertEquals("Waves.mp4", name.getText().toString());

        // The controller's listeners are private fields, reached by reflection and called directly
        // with no view.
        MediaController controller = ReflectionHelpers.getField(videoView, "mMediaController");
        // the controller's buttons take these listeners once a media player is attached
        View.OnClickListener next = ReflectionHelpers.getField(controller, "mNextListener");
        View.OnClickListener previous = ReflectionHelpers.getField(controller, "mPrevListener");
        // From Waves (index 1), next reaches Zoo (2) and a second next stays on Zoo. Three
        // previous presses go 2, 1, 0 and stay on Sunrise, so moving stops at the ends instead of
        // wrapping.
        next.onClick(null);
        assertEquals(storage("Movies/Zoo.mp4").getPath(), shadowOf(videoView).getVideoPath());
        next.onClick(null);
        assertEquals("Zoo.mp4", name.getText().toString());
        previous.onClick(null);
        previous.onClick(null);
        previous.onClick(null);
        assertEquals(storage("Movies/Sunrise.mp4").getPath(), shadowOf(videoView).getVideoPath());
    }

    @Test
    public void listScreenShowsTheBannerAndTheInterstitialAfterTwoFolderOpens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(10);
        RecyclerView folders = main.findViewById(R.id.rv_folders);

        // Opening the first folder is expected to raise the counter to 1 and show the banner, with
        // the placeholder text hidden.
        tap(folders, 0);
        VideoListActivity first = Robolectric.buildActivity(VideoListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        idle(10);
        assertEquals(View.GONE, first.findViewById(R.id.txtAdsText).getVisibility());
        assertTrue(first.findViewById(R.id.adView).isShown());
        assertEquals(1, ConstantFile.adsCounter);

        // The counter rises on the tap, before the screen exists, and building the second list
        // screen is expected to bring it back to 0.
        tap(folders, 1);
        assertEquals(2, ConstantFile.adsCounter);
        Robolectric.buildActivity(VideoListActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        idle(10);
        assertEquals(0, ConstantFile.adsCounter);
    }
}
