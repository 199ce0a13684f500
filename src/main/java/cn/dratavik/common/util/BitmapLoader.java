package cn.dratavik.common.util;

import android.graphics.Bitmap;

/** Blocking bitmap loads for background threads. */
public final class BitmapLoader {

    /**
     * Loads the picture at a web URL or local path through Glide; blocks, so never call it on the
     * main thread. Returns null when it fails.
     */
    public static Bitmap loadBitmap(String url) {
        return ImageLoader.loadBitmap(url);
    }
}
