/*
 * Glide model loader that turns each GlideUrl into an OkHttpStreamFetcher backed by one OkHttp
 * client. The Factory, registered by ChatLinkGlideModule, takes that client from HttpHelper when
 * it is constructed and passes it to every loader it builds.
 */
package cn.dratavik.common.imageLoader;

import okhttp3.OkHttpClient;

import android.content.Context;

import cn.dratavik.common.http.HttpHelper;

import com.bumptech.glide.integration.okhttp3.OkHttpStreamFetcher;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;

import java.io.InputStream;

public final class OkHttpUrlLoader implements ModelLoader {

    private final OkHttpClient client;

    public OkHttpUrlLoader(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public final DataFetcher getResourceFetcher(Object model, int width, int height) {
        // The model is cast without a check, so only GlideUrl models may reach this loader; width
        // and height are ignored.
        GlideUrl url = (GlideUrl) model;
        return new OkHttpStreamFetcher(this.client, url);
    }

    public static final class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {

        private static volatile OkHttpClient defaultClient;
        private OkHttpClient client;

        public Factory() {
            // Each construction also stores the client in the static defaultClient, which later
            // Factory instances overwrite.
            this(defaultClient = HttpHelper.getClient());
        }

        private Factory(OkHttpClient client) {
            this.client = client;
        }

        @Override public ModelLoader<GlideUrl, InputStream> build(Context context, GenericLoaderFactory factories) {
            return new OkHttpUrlLoader(client);
        }

        /**
         * The client is shared with HttpHelper, so nothing is released here.
         */
        @Override public void teardown() {
        }
    }

}
