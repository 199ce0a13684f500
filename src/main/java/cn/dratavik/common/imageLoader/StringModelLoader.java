package cn.dratavik.common.imageLoader;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.stream.StreamModelLoader;

import java.io.IOException;

public final class StringModelLoader implements StreamModelLoader<String> {

    /**
     * Every fetcher fails to load, so a model shows only if Glide already holds it. getId() returns
     * the model string unchanged.
     */
    @Override public final DataFetcher getResourceFetcher(String model, int width, int height) {
        final String fModel = model;
        // Loading always fails, so only images that are already cached are shown.
        return new DataFetcher() {
            @Override public Object loadData(Priority priority) throws IOException {
                throw new IOException("Forced Glide network failure");
            }

            @Override public void cleanup() {
            }

            @Override public String getId() {
                return fModel;
            }

            @Override public void cancel() {
            }
        };
    }

}
