package cn.dratavik.common.album.engine.impl;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import cn.dratavik.common.album.engine.ImageLoader;

import com.bumptech.glide.d_2;
import com.bumptech.glide.h_2;
import com.bumptech.glide.i_2;
import com.bumptech.glide.k;

/**
 * Every call goes through Glide with the passed context. This class keeps no state, so one
 * instance can serve all callers.
 */
public final class GlideImageLoader implements ImageLoader {

    @Override
    public final void loadResized(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        i_2.b(context).a(uri).a(resizeX, resizeY).d(k.b).a(imageView);
    }

    @Override
    public final void loadThumbnail(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        d_2 request = i_2.b(context).a(uri);
        ((h_2) new h_2<>(request, request.a, request.b)).a(resizeX, resizeY).d(k.b).a(imageView);
    }

    @Override
    public final void loadWithPlaceholder(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        i_2.b(context).a(uri).f().a(placeholder).a(resize, resize).a().a(imageView);
    }

    /**
     * This builds exactly the same request as loadWithPlaceholder, so the thumbnail and full
     * variants behave alike here, with the one resize value used for both dimensions.
     */
    @Override
    public final void loadThumbnailWithPlaceholder(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        i_2.b(context).a(uri).f().a(placeholder).a(resize, resize).a().a(imageView);
    }
}
