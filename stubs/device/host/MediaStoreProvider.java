/*
 * Stand-in for the device's media store, which Robolectric does not have. It answers the "media"
 * authority: when created it scans the external storage for video files and keeps a row for each
 * in an in-memory SQLite table; queries take their selection, arguments and sort order, and a
 * delete removes the matching rows and their files, as on a device. The tests and the start
 * register it (see Device); the app's manifest does not.
 */
package host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

/**
 * Unlike the platform media store, which serves separate collections by URI, every query and
 * delete here works on the one video table whatever URI is passed.
 */
public class MediaStoreProvider extends ContentProvider {

    private static final String TABLE = "video";
    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
                        + " title TEXT, _display_name TEXT, date_added INTEGER, mime_type TEXT,"
                        + " _size INTEGER, duration INTEGER, resolution TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        scan(Environment.getExternalStorageDirectory());
        return true;
    }

    private void scan(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            String name = file.getName();
            String mime = mimeType(name);
            if (file.isDirectory()) {
                scan(file);
            } else if (mime != null) {
                ContentValues values = new ContentValues();
                values.put("_data", file.getAbsolutePath());
                values.put("title", name.substring(0, name.lastIndexOf('.')));
                values.put("_display_name", name);
                values.put("date_added", file.lastModified() / 1000);
                values.put("mime_type", mime);
                values.put("_size", file.length());
                readMp4Header(file, values);
                helper.getWritableDatabase().insert(TABLE, null, values);
            }
        }
    }

    private static String mimeType(String name) {
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        switch (extension) {
            case "mp4":
            case "m4v":
                return "video/mp4";
            case "3gp":
                return "video/3gpp";
            case "mkv":
                return "video/x-matroska";
            case "webm":
                return "video/webm";
            default:
                return null;
        }
    }

    /**
     * Duration (ms) from the movie header and resolution from the first track header with a size.
     * A file that is no MP4 keeps neither.
     */
    private static void readMp4Header(File file, ContentValues values) {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            readBoxes(in, 0, in.length(), values);
        } catch (IOException ignored) {
        }
    }

    private static void readBoxes(RandomAccessFile in, long start, long end, ContentValues values) throws IOException {
        long position = start;
        while (position + 8 <= end) {
            in.seek(position);
            long size = in.readInt() & 0xffffffffL;
            byte[] type = new byte[4];
            in.readFully(type);
            String boxType = new String(type, "US-ASCII");
            int header = 8;
            if (size == 1) {
                size = in.readLong();
                header = 16;
            } else if (size == 0) {
                size = end - position;
            }
            if (size < header) {
                return;
            }
            if (boxType.equals("moov") || boxType.equals("trak")) {
                readBoxes(in, position + header, position + size, values);
            } else if (boxType.equals("mvhd")) {
                int version = in.readInt() >>> 24;
                in.skipBytes(version == 1 ? 16 : 8);
                long timescale = in.readInt() & 0xffffffffL;
                long duration = version == 1 ? in.readLong() : in.readInt() & 0xffffffffL;
                if (timescale > 0) {
                    values.put("duration", duration * 1000 / timescale);
                }
            } else if (boxType.equals("tkhd") && !values.containsKey("resolution")) {
                int version = in.readInt() >>> 24;
                // times, track id and duration, then reserved, layer, group, volume and matrix
                in.skipBytes((version == 1 ? 32 : 20) + 52);
                int width = in.readInt() >>> 16;
                int height = in.readInt() >>> 16;
                if (width > 0 && height > 0) {
                    values.put("resolution", width + "x" + height);
                }
            }
            position += size;
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return helper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
    }

    /**
     * Removes the matching rows and their files.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        try (Cursor cursor = query(uri, new String[]{"_data"}, selection, selectionArgs, null)) {
            while (cursor.moveToNext()) {
                new File(cursor.getString(0)).delete();
            }
        }
        return helper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // A fixed directory type for every URI, where the platform store gives a type that depends
        // on the URI.
        return "vnd.android.cursor.dir/video";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The platform media store accepts inserts of new rows; this one refuses all of them.
        throw new UnsupportedOperationException("the media store fills itself from the storage");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Updates are refused too, which the platform store allows.
        throw new UnsupportedOperationException("the media store's rows are read only");
    }

    @Override
    public void shutdown() {
        helper.close();
    }
}
