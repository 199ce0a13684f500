package cn.dratavik.common.imageLoader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;

import java.io.InputStream;

public class ChatLinkGlideModule implements GlideModule {

    /**
     * Sends every GlideUrl load through the shared HttpHelper client.
     */
    @Override public final void a(Glide glide) {
        glide.register(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory());
    }

}
