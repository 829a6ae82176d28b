/*
 * Exercises VideosAndFoldersUtility against the media store that the test device builds from the
 * sample videos: listing one folder, listing everything, grouping videos into folders, and
 * deleting by id or by folder path. The expected results hold three videos in Movies, two in
 * Camera and one in Download, and each list comes in name order. Played marks are set through
 * Preferance, keyed by the video id as text, and they decide each folder's new flag.
 */
package jalvevel.ultra_16k.super_16k_hd.Utils;

import android.content.Context;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import host.Device;
import jalvevel.ultra_16k.super_16k_hd.AppTestCase;
import jalvevel.ultra_16k.super_16k_hd.Widgets.Preferance;
import jalvevel.ultra_16k.super_16k_hd.gettersetter.Folder;
import jalvevel.ultra_16k.super_16k_hd.gettersetter.Video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class VideosAndFoldersUtilityTest extends AppTestCase {

    private final Context context = RuntimeEnvironment.getApplication();
    private final VideosAndFoldersUtility utility = new VideosAndFoldersUtility(context);

    /**
     * Reduces videos to their display names, so one assertion checks both which videos are listed
     * and their order.
     */
    private static List<String> names(List<Video> videos) {
        List<String> names = new ArrayList<>();
        for (Video video : videos) {
            names.add(video.getName());
        }
        return names;
    }

    @Test
    public void aFoldersVideosAreThoseDirectlyInIt() throws Exception {
        // The provider scans storage only when it is created. So the old one is closed and the
        // extra file copied before a fresh install registers a provider whose scan sees
        // Movies/Old/Clip.mp4.
        Device.shutdown();
        storage("Movies/Old").mkdirs();
        Files.copy(storage("Download/Clip.mp4").toPath(), storage("Movies/Old/Clip.mp4").toPath());
        Device.install(Device.sampleVideos());

        // Clip.mp4 in the Old subfolder must not show here: only files directly in Movies count,
        // even though the scan itself recurses.
        List<Video> movies = utility.fetchVideosByFolder(storage("Movies").getPath());
        assertEquals(Arrays.asList("Sunrise.mp4", "Waves.mp4", "Zoo.mp4"), names(movies));
        Video zoo = movies.get(2);
        assertEquals("Zoo", zoo.getTitle());
        assertEquals("0:05", zoo.getDuration());
        assertEquals("160x120", zoo.getResolution());
        assertEquals(storage("Movies/Zoo.mp4").length(), zoo.getSize());
        assertEquals(Collections.singletonList("Clip.mp4"), names(utility.fetchVideosByFolder(storage("Movies/Old").getPath())));
        // Seven is the six sample videos plus the copy in Movies/Old.
        assertEquals(7, utility.fetchAllVideos().size());
    }

    @Test
    public void foldersAreGroupedWithCountSizeAndNewFlagSortedByName() {
        for (Video video : utility.fetchVideosByFolder(storage("Camera").getPath())) {
            Preferance.setIsPlayVideo(context, true, "" + video.get_ID());
        }
        Video waves = utility.fetchVideosByFolder(storage("Movies").getPath()).get(1);
        Preferance.setIsPlayVideo(context, true, "" + waves.get_ID());

        // Camera has every video marked played and loses the flag; Movies has only Waves marked
        // and keeps it.
        List<Folder> folders = utility.fetchAllFolders();
        assertEquals(3, folders.size());
        Folder camera = folders.get(0);
        assertEquals("Camera", camera.getName());
        assertEquals(storage("Camera").getPath(), camera.getPath());
        assertEquals(2, camera.getTotalVideos());
        assertEquals(storage("Camera/VID_20260101_0930.mp4").length() + storage("Camera/VID_20260102_1815.mp4").length(),
                camera.getTotalSize());
        assertFalse(camera.isNewFolder());
        assertEquals("Download", folders.get(1).getName());
        assertEquals("Movies", folders.get(2).getName());
        assertTrue(folders.get(2).isNewFolder());
    }

    @Test
    public void deletingVideosAndFoldersRemovesRowsAndFiles() {
        Video sunrise = utility.fetchVideosByFolder(storage("Movies").getPath()).get(0);
        // Deleting by id is expected to remove the file as well as the row.
        utility.deleteVideos(Collections.singletonList(sunrise.get_ID()));
        assertFalse(storage("Movies/Sunrise.mp4").exists());
        assertEquals(Arrays.asList("Waves.mp4", "Zoo.mp4"), names(utility.fetchVideosByFolder(storage("Movies").getPath())));

        // Both folders go at once. Waves and Zoo survive because Sunrise was already deleted
        // above, which leaves Movies as the one folder.
        utility.deleteFolders(Arrays.asList(storage("Camera").getPath(), storage("Download").getPath()));
        assertFalse(storage("Camera/VID_20260101_0930.mp4").exists());
        assertFalse(storage("Download/Clip.mp4").exists());
        assertEquals(Arrays.asList("Waves.mp4", "Zoo.mp4"), names(utility.fetchAllVideos()));
        assertEquals(1, utility.fetchAllFolders().size());
    }
}
