/*
 * Turns media-store video rows into Video objects, groups them by parent directory into Folder
 * summaries, and deletes rows by id or by folder. Every read goes through query, which asks for
 * all columns of external videos sorted by display name and turns the date and duration into
 * display strings. fetchAllFolders builds on a full fetchAllVideos. Folder reads and folder
 * deletes share the IN_FOLDER selection with inFolder's two arguments, so both cover the same set
 * of files.
 */
package jalvevel.ultra_16k.super_16k_hd.Utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jalvevel.ultra_16k.super_16k_hd.Widgets.Preferance;
import jalvevel.ultra_16k.super_16k_hd.gettersetter.Folder;
import jalvevel.ultra_16k.super_16k_hd.gettersetter.Video;

/**
 * Reads and deletes the device's videos through the media store. Deleting a media-store row
 * deletes its file.
 */
public class VideosAndFoldersUtility {

    /**
     * The videos whose file lies directly in a folder, not in a folder below it (see inFolder).
     */
    private static final String IN_FOLDER =
            MediaStore.Video.Media.DATA + " LIKE ? AND " + MediaStore.Video.Media.DATA + " NOT LIKE ?";

    /**
     * Kept for the played-video preference lookup in fetchAllFolders; queries and deletes go
     * through resolver.
     */
    private final Context context;
    private final ContentResolver resolver;

    public VideosAndFoldersUtility(Context context) {
        this.context = context;
        this.resolver = context.getContentResolver();
    }

    public List<Video> fetchAllVideos() {
        // A null selection and null arguments select every external video row.
        return query(null, null);
    }

    public List<Video> fetchVideosByFolder(String path) {
        return query(IN_FOLDER, inFolder(path));
    }

    private static String[] inFolder(String path) {
        // The first pattern takes anything under path; the second takes those with another slash
        // after it, which IN_FOLDER excludes. For "/s/Movies", "/s/Movies/Zoo.mp4" matches only
        // the first and is kept, while "/s/Movies/Old/a.mp4" matches both and is left out.
        return new String[]{path + "/%", path + "/%/%"};
    }

    /**
     * One folder per folder that holds videos, sorted by name.
     */
    public List<Folder> fetchAllFolders() {
        // LinkedHashMap keeps folders in first-seen order, which follows the query's display-name
        // order, until the sort below.
        Map<String, List<Video>> byFolder = new LinkedHashMap<>();
        for (Video video : fetchAllVideos()) {
            // The key is the full parent path, so two folders with the same name in different
            // places stay apart.
            String parent = new File(video.getData()).getParent();
            if (!byFolder.containsKey(parent)) {
                byFolder.put(parent, new ArrayList<Video>());
            }
            byFolder.get(parent).add(video);
        }
        List<Folder> folders = new ArrayList<>();
        for (Map.Entry<String, List<Video>> entry : byFolder.entrySet()) {
            long totalSize = 0;
            boolean newFolder = false;
            for (Video video : entry.getValue()) {
                totalSize += video.getSize();
                // One video that Preferance.getIsPalayVideo does not report under its id string is
                // enough to mark the whole folder new.
                newFolder |= !Preferance.getIsPalayVideo(context, "" + video.get_ID());
            }
            folders.add(new Folder(entry.getKey(), new File(entry.getKey()).getName(),
                    entry.getValue().size(), totalSize, newFolder));
        }
        // String.compareTo is case-sensitive, so uppercase names sort before lowercase ones: "Zoo"
        // comes before "apple".
        Collections.sort(folders, new Comparator<Folder>() {
            public int compare(Folder a, Folder b) {
                return a.getName().compareTo(b.getName());
            }
        });
        return folders;
    }

    public void deleteVideos(List<Long> ids) {
        for (Long id : ids) {
            // One delete per id; an empty list deletes nothing.
            resolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Video.Media._ID + " = ?", new String[]{String.valueOf(id)});
        }
    }

    /**
     * Deletes every video that lies directly in each folder.
     */
    public void deleteFolders(List<String> paths) {
        for (String path : paths) {
            // Files in subfolders of path don't match IN_FOLDER, so they stay.
            resolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, IN_FOLDER, inFolder(path));
        }
    }

    private List<Video> query(String selection, String[] selectionArgs) {
        List<Video> videos = new ArrayList<>();
        Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, selection,
                selectionArgs, MediaStore.Video.Media.DISPLAY_NAME);
        // ContentResolver.query can return null; the caller then gets an empty list.
        if (cursor == null) {
            return videos;
        }
        // Built once per query rather than once per row, with a fixed US locale.
        DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, Locale.US);
        try {
            while (cursor.moveToNext()) {
                // Rounds milliseconds to the nearest second before splitting into minutes and
                // seconds. 125600 ms gives (125600 + 500) / 1000 = 126 s, shown as "2:06". Minutes
                // never wrap into hours, so 3725 s shows as "62:05".
                long seconds = (cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)) + 500) / 1000;
                // DATE_ADDED is stored in seconds, hence the multiplication by 1000 to get the
                // milliseconds that Date takes.
                videos.add(new Video(
                        cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID)),
                        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)),
                        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE)),
                        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME)),
                        dateFormat.format(new Date(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED)) * 1000)),
                        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE)),
                        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.RESOLUTION)),
                        String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60),
                        cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE))));
            }
        } finally {
            // In finally, so the cursor is closed even when a column is missing and
            // getColumnIndexOrThrow throws.
            cursor.close();
        }
        return videos;
    }
}
