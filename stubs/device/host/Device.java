/*
 * Part of the device that Robolectric plays: puts a folder of videos on its external storage,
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

    private Device() {
    }

    /**
     * The sample videos shipped beside the stand-ins.
     */
    public static File sampleVideos() {
        return new File(System.getProperty("sample.videos", "stubs/videos"));
    }

    public static File storage() {
        return Environment.getExternalStorageDirectory();
    }

    public static void install(File videos) throws IOException {
        copy(videos, storage());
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
