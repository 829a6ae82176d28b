/*
 * Part of the device that Robolectric plays: copies a folder of videos onto its external storage,
 * registers the media-store stand-in and grants the storage permission, for the start and the
 * tests.
 */
package host;

import android.Manifest;
import android.os.Environment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import static org.robolectric.Shadows.shadowOf;

public final class Device {

    private static MediaStoreProvider mediaStore;
    private static File installed;

    private Device() {
    }

    /**
     * The sample videos shipped beside the stand-ins.
     */
    public static File sampleVideos() {
        return new File(System.getProperty("sample.videos", "stubs/videos"));
    }

    /**
     * Where the last install put the videos: a folder of their folder's name on the storage.
     */
    public static File videos() {
        return installed;
    }

    public static void install(File videos) throws IOException {
        installed = new File(Environment.getExternalStorageDirectory(), videos.getAbsoluteFile().getName());
        copy(videos, installed);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        mediaStore = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    /**
     * Closes the media store's database.
     */
    public static void shutdown() {
        if (mediaStore != null) {
            mediaStore.shutdown();
            mediaStore = null;
        }
    }

    private static void copy(File from, File to) throws IOException {
        if (from.isDirectory()) {
            to.mkdirs();
            for (String name : from.list()) {
                copy(new File(from, name), new File(to, name));
            }
        } else {
            Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
