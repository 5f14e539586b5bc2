/*
 * Turns a byte[] model into load data by wrapping it in a ByteArrayFetcher together with this
 * loader's content key. The nested Factory builds loaders with an empty key, and its teardown does
 * nothing.
 */
package unnamed;

import android.content.Context;

import java.io.InputStream;

/**
 * Model loader that reads a {@code byte[]} model as an {@link InputStream}.
 */
public class ByteArrayModelLoader implements ModelLoader {
    private final String contentKey;

    public static class Factory implements LoaderFactory<byte[], InputStream> {
        @Override
        public ModelLoader<byte[], InputStream> build(Context context, LoaderRegistry multiFactory) {
            return new ByteArrayModelLoader();
        }

        @Override
        public void teardown() {
        }
    }

    public ByteArrayModelLoader() {
        this("");
    }

    @Deprecated
    public ByteArrayModelLoader(String contentKey) {
        this.contentKey = contentKey;
    }

    @Override
    public LoadResult buildLoadData(Object model, int width, int height) {
        // The model is cast to byte[] without a check, so a model of any other type throws
        // ClassCastException here.
        return buildLoadDataForBytes((byte[]) model, width, height);
    }

    public LoadResult<InputStream> buildLoadDataForBytes(byte[] model, int width, int height) {
        return new ByteArrayFetcher(model, this.contentKey);
    }
}
