/*
 * Lets album code load an image from a Uri into an ImageView without depending on one loading
 * library. Callers pass either a separate target width and height, or a single square size
 * together with a placeholder drawable.
 */
package cn.dratavik.common.album.engine;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

public interface ImageLoader {
    void loadThumbnail(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri);

    void loadResized(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri);

    void loadWithPlaceholder(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri);

    void loadThumbnailWithPlaceholder(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri);
}
