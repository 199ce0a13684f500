/*
 * Serializable folder entry for the catalog list, with name, path, cover and file count. compareTo
 * sorts folders by count, highest first.
 */
package cn.dratavik.common.model;

import java.io.Serializable;

public final class MediaItem implements Serializable, Comparable {

    private static final long serialVersionUID = -2894426736171945852L;
    public int fileType = 0;

    public int selectedIndex = 0;

    public String name = "";

    public String path = "";

    public String coverPath = "";

    public int count = 0;

    public long lastUpdateTime;

    @Override
    public final int compareTo(Object other) {
        MediaItem that = (MediaItem) other;
        // A count of 5 here and 12 there gives 7, so this sorts later. Equal counts fall back to
        // newer lastUpdateTime in 3600 blocks.
        int result = that.count - this.count;
        if (result == 0) {
            result = (int) (that.lastUpdateTime / 3600 - this.lastUpdateTime / 3600);
        }
        return result;
    }
}
