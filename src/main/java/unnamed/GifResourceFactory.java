/*
 * Supplies the GIF decoders and encoders for one loading pipeline: InputStream sources are decoded
 * by a StreamGifDecoder, cached Files by a FileGifDecoder that wraps that same stream decoder,
 * decoded containers are written by a GifEncoder, and raw source streams by an InputStreamEncoder.
 * Each getter returns the single instance built in the constructor, so callers share these
 * objects.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.io.InputStream;

/**
 * A factory class that produces resources to decode and encode Gif data.
 */
public class GifResourceFactory implements DataLoadProvider<InputStream, GifDrawableContainer> {
    private final StreamGifDecoder streamDecoder;
    private final FileGifDecoder<GifDrawableContainer> fileDecoder;
    private final InputStreamEncoder sourceEncoder;
    private final GifEncoder encoder;

    public GifResourceFactory(Context context, ActionHandler actionHandler) {
        streamDecoder = new StreamGifDecoder(context, actionHandler);
        fileDecoder = new FileGifDecoder<>(streamDecoder);
        encoder = new GifEncoder(actionHandler);
        sourceEncoder = new InputStreamEncoder();
    }

    @Override
    public Encoder<InputStream> getSourceEncoder() {
        return sourceEncoder;
    }

    @Override
    public ResourceEncoder<GifDrawableContainer> getResourceEncoder() {
        return encoder;
    }

    @Override
    public ResourceDecoder<InputStream, GifDrawableContainer> getSourceDecoder() {
        return streamDecoder;
    }

    @Override
    public ResourceDecoder<File, GifDrawableContainer> getCacheDecoder() {
        return fileDecoder;
    }
}
