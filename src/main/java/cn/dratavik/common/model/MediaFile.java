/*
 * Plain record of one media file's path and last-update time. compareTo orders newer files first,
 * and the grid sorts by it.
 */
package cn.dratavik.common.model;

public final class MediaFile implements Comparable {

    public String path;

    public long lastUpdateTime;

    public int fileType = 0;

    public MediaFile() {
    }

    public MediaFile(String path, long date) {
        this.path = path;
        this.lastUpdateTime = date;
    }

    @Override
    public final int compareTo(Object other) {
        // Times are compared in whole 3600 blocks: this=3600 and other=7300 give 2-1=1, so this
        // sorts after other, and times within one block compare equal.
        int result = (int) (((MediaFile) other).lastUpdateTime / 3600 - this.lastUpdateTime / 3600);
        return result;
    }

    @Override
    public final String toString() {
        return "MediaFile [fileType=" + this.fileType + ", path=" + this.path + ", lastUpdateTime="
                + this.lastUpdateTime + "]";
    }
}
