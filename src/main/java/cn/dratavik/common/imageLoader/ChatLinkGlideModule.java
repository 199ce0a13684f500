/*
 * Glide module that routes GlideUrl stream loads through OkHttpUrlLoader, so images are fetched
 * with the OkHttp client from HttpHelper; builder options are left unchanged.
 */
package cn.dratavik.common.imageLoader;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;

import java.io.InputStream;

public class ChatLinkGlideModule implements GlideModule {

    @Override public final void registerComponents(Context context, Glide glide) {
        glide.register(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory());
    }

    /**
     * Keeps Glide's default options.
     */
    @Override public final void applyOptions(Context context, GlideBuilder builder) {
    }

}
