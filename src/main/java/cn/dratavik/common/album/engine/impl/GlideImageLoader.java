/*
 * Implements the image loader with Glide. Each call starts a request bound to the given context's
 * lifecycle, sets the decode size with override, and delivers the result into the ImageView.
 */
package cn.dratavik.common.album.engine.impl;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import cn.dratavik.common.album.engine.ImageLoader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;

public final class GlideImageLoader implements ImageLoader {

    @Override
    public final void loadResized(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        // override fixes the decoded size at resizeX by resizeY instead of the view's measured
        // size, and HIGH priority moves the request ahead of normal-priority loads.
        Glide.with(context).load(uri).override(resizeX, resizeY).priority(Priority.HIGH).into(imageView);
    }

    @Override
    public final void loadThumbnail(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        // asGif requests the uri as an animated GIF at resizeX by resizeY.
        Glide.with(context).load(uri).asGif().override(resizeX, resizeY).priority(Priority.HIGH).into(imageView);
    }

    @Override
    public final void loadWithPlaceholder(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        // Decodes a still bitmap into a resize by resize square, center-cropped, showing the
        // placeholder until it is ready. loadThumbnailWithPlaceholder issues the identical
        // request.
        Glide.with(context).load(uri).asBitmap().placeholder(placeholder).override(resize, resize).centerCrop().into(imageView);
    }

    @Override
    public final void loadThumbnailWithPlaceholder(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        Glide.with(context).load(uri).asBitmap().placeholder(placeholder).override(resize, resize).centerCrop().into(imageView);
    }
}
