/*
 * Process-wide holder for the scanned media folder list, stored through ObjectCache under one
 * fixed file name. getInstance must run once before the static read and save methods. Until then
 * cache is null, so getCachedList returns null and saveCachedList does nothing.
 */
package cn.dratavik.common.util;

import android.content.Context;

import java.util.List;

import cn.dratavik.common.cache.ObjectCache;
import cn.dratavik.common.model.MediaItem;

public class MediaListCache {
    static MediaListCache instance = null;
    static ObjectCache cache = null;
    private static final String LOG_TAG = MediaListCache.class.getSimpleName();

    /**
     * Fills the static cache field, which the static methods use.
     */
    private MediaListCache(Context context) {
        cache = ObjectCache.getInstance(context);
    }

    public static MediaListCache getInstance(Context context) {
        if (instance == null) {
            instance = new MediaListCache(context);
        }
        return instance;
    }

    public static List<MediaItem> getCachedList() {
        List<MediaItem> list = null;
        if (cache != null) {
            // The stored object is cast unchecked; null comes back when nothing has been cached
            // yet.
            list = (List<MediaItem>) cache.readObject("media_catalogue_list.dat");
        }
        return list;
    }


    public static void saveCachedList(List<MediaItem> list) {
        if ((cache != null)) {
            cache.saveObject(list, "media_catalogue_list.dat");
        }
    }


}
