package cn.dratavik.icard.module.components.cache;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * Process-wide memory cache of composed bitmaps, keyed by string, limited to an eighth of the
 * heap and measured in bytes.
 */
public final class BitmapCacheManager {

    private static BitmapCacheManager instance;

    public final MemoryCache memoryCache = new MemoryCache((int) (Runtime.getRuntime().maxMemory() / 8));

    private BitmapCacheManager() {
    }

    public static synchronized BitmapCacheManager getInstance() {
        if (instance == null) {
            instance = new BitmapCacheManager();
        }
        return instance;
    }

    public static final class MemoryCache {
        private final LruCache<String, Bitmap> cache;

        MemoryCache(int maxBytes) {
            cache = new LruCache<String, Bitmap>(maxBytes) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getRowBytes() * value.getHeight();
                }
            };
        }

        public Bitmap getBitmap(String key) {
            return key == null ? null : cache.get(key);
        }

        public void putBitmap(String key, Bitmap bitmap) {
            if (key != null && bitmap != null) {
                cache.put(key, bitmap);
            }
        }
    }
}
