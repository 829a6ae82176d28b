/*
 * Summary of one directory of videos as fetchAllFolders builds it: its path, name, video count,
 * total bytes, and whether any video in it is unplayed. Only the new mark can change after
 * construction.
 */
package jalvevel.ultra_16k.super_16k_hd.gettersetter;

/**
 * A folder that holds videos. It is new while one of its videos has not been played.
 */
public class Folder {

    /**
     * Full directory path, the key fetchAllFolders grouped videos by.
     */
    private final String path;
    private final String name;
    private final int totalVideos;
    /**
     * Sum of its videos' sizes in bytes.
     */
    private final long totalSize;
    private boolean newFolder;

    public Folder(String path, String name, int totalVideos, long totalSize, boolean newFolder) {
        this.path = path;
        this.name = name;
        this.totalVideos = totalVideos;
        this.totalSize = totalSize;
        this.newFolder = newFolder;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public int getTotalVideos() {
        return totalVideos;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public boolean isNewFolder() {
        return newFolder;
    }

    public void setNewFolder(boolean newFolder) {
        this.newFolder = newFolder;
    }
}
