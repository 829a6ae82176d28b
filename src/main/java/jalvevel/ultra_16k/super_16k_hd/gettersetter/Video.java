/*
 * Holds one media-store video row with its date and duration already turned into text, so adapters
 * and screens can show the fields directly. Every field is final and set once in the constructor.
 */
package jalvevel.ultra_16k.super_16k_hd.gettersetter;

import java.io.Serializable;

import jalvevel.ultra_16k.super_16k_hd.Utils.TheUtility;

/**
 * One row of MediaStore.Video.Media. Serializable, since the whole list travels to the player in a
 * Bundle.
 */
public class Video implements Serializable {

    /**
     * The media-store row id. deleteVideos deletes by it, and fetchAllFolders uses it as text for
     * the played-video preference key.
     */
    private final long _ID;
    /**
     * The file's full path; grouping into folders uses its parent directory, and the player plays
     * from it.
     */
    private final String data;
    private final String title;
    private final String name;
    private final String dateAdded;
    private final String mime;
    private final String resolution;
    /**
     * Already formatted as minutes:seconds by the query, such as "2:06".
     */
    private final String duration;
    private final long size;

    public Video(long _ID, String data, String title, String name, String dateAdded, String mime,
                 String resolution, String duration, long size) {
        this._ID = _ID;
        this.data = data;
        this.title = title;
        this.name = name;
        this.dateAdded = dateAdded;
        this.mime = mime;
        this.resolution = resolution;
        this.duration = duration;
        this.size = size;
    }

    public long get_ID() {
        return _ID;
    }

    public String getData() {
        return data;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getDateAdded() {
        return dateAdded;
    }

    public String getMime() {
        return mime;
    }

    public String getResolution() {
        return resolution;
    }

    public String getDuration() {
        return duration;
    }

    public long getSize() {
        return size;
    }

    public String getSizeReadable() {
        // false selects units of 1024, such as KiB and MiB.
        return TheUtility.humanReadableByteCount(size, false);
    }
}
