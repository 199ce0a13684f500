package cn.dratavik.icard.memory;

import android.widget.ImageView;

/**
 * Lets a hidden screen give up the memory of its large images. The bitmap itself is not
 * recycle()d: resource bitmaps are shared through the Resources cache, so the view only drops its
 * drawable and the bitmap goes to the garbage collector once nothing else holds it.
 */
public final class ImageRecycler {

    private ImageRecycler() {
    }

    public static void recycle(ImageView imageView) {
        if (imageView != null) {
            imageView.setImageDrawable(null);
        }
    }

    /**
     * True when the view shows no image any more, so the caller sets it again.
     */
    public static boolean isRecycled(ImageView imageView) {
        return imageView != null && imageView.getDrawable() == null;
    }
}
