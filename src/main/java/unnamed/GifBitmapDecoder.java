/*
 * Decodes image data into a wrapper that holds either an animated GIF resource or a bitmap
 * resource. decode borrows a byte buffer from ByteArrayPool and returns it in a finally block.
 * With a stream, the data is buffered, marked, header-parsed and rewound, then decoded as a GIF
 * when the header says so. A single-frame GIF becomes a bitmap of its first frame. Non-GIF data,
 * or a GIF decode that returns null, falls back to the bitmap decoder on the same rewound stream,
 * and data with no stream goes straight to the bitmap decoder.
 */
package unnamed;

import android.graphics.Bitmap;

import com.bumptech.glide.load.resource.bitmap.ImageHeaderParser;

import java.io.IOException;
import java.io.InputStream;

public class GifBitmapDecoder implements ResourceDecoder<StreamData, ResourceWrapper> {
    /**
     * Shared defaults for the public constructor; the package-level constructor accepts other
     * parser and stream providers.
     */
    private static final ImageTypeParser defaultTypeParser = new ImageTypeParser();
    private static final StreamProvider defaultStreamProvider = new StreamProvider();
    private final BitmapPool bitmapPool;
    private final ResourceDecoder<InputStream, GifDrawableContainer> gifDecoder;
    private final ResourceDecoder<StreamData, Bitmap> bitmapDecoder;
    private final ImageTypeParser typeParser;
    private final StreamProvider streamProvider;
    private String id;

    public GifBitmapDecoder(ResourceDecoder<StreamData, Bitmap> bitmapDecoder, ResourceDecoder<InputStream, GifDrawableContainer> gifDecoder, BitmapPool bitmapPool) {
        this(bitmapDecoder, gifDecoder, bitmapPool, defaultTypeParser, defaultStreamProvider);
    }

    GifBitmapDecoder(ResourceDecoder<StreamData, Bitmap> bitmapDecoder, ResourceDecoder<InputStream, GifDrawableContainer> gifDecoder, BitmapPool bitmapPool, ImageTypeParser typeParser, StreamProvider streamProvider) {
        this.bitmapDecoder = bitmapDecoder;
        this.gifDecoder = gifDecoder;
        this.bitmapPool = bitmapPool;
        this.typeParser = typeParser;
        this.streamProvider = streamProvider;
    }

    /**
     * Having a stream selects the header-sniffing path; otherwise only the bitmap decoder is
     * tried.
     */
    private ResourceWrapper decodeSource(StreamData streamData, int width, int height, byte[] buffer) throws IOException {
        ResourceWrapper result = null;
        if(streamData.getStream() != null) {
            result = this.decodeStream(streamData, width, height, buffer);
        }
        else {
            result = this.decodeBitmap(streamData, width, height);
        }
        return result;
    }

    private ResourceWrapper decodeBitmap(StreamData streamData, int width, int height) throws IOException {
        Resource<Bitmap> bitmap = this.bitmapDecoder.decode(streamData, width, height);
        // Fills only the bitmap slot of the wrapper, or returns null if the bitmap decoder
        // produced nothing.
        return bitmap != null?new ResourceWrapper(bitmap, null):null;
    }

    private ResourceWrapper decodeGif(InputStream stream, int width, int height) throws IOException {
        ResourceWrapper result = null;
        Resource gifResource = this.gifDecoder.decode(stream, width, height);
        if(gifResource != null) {
            GifDrawableContainer gifDrawable = (GifDrawableContainer)gifResource.get();
            // More than one frame keeps the animated GIF. Otherwise the first frame is wrapped as
            // a bitmap resource backed by bitmapPool.
            if(gifDrawable.getFrameCount() > 1) {
                result = new ResourceWrapper(null, gifResource);
            }
            else {
                GifFrameResource bitmapResource = new GifFrameResource(gifDrawable.getFirstFrame(), this.bitmapPool);
                result = new ResourceWrapper(bitmapResource, null);
            }
        }
        return result;
    }

    private ResourceWrapper decodeStream(StreamData streamData, int width, int height, byte[] buffer) throws IOException {
        InputStream bis = this.streamProvider.wrapStream(streamData.getStream(), buffer);
        // Marking 2048 bytes lets reset rewind after header parsing, provided the parser reads no
        // more than that.
        bis.mark(2048);
        ImageHeaderParser.ImageType type = this.typeParser.parseType(bis);
        bis.reset();
        ResourceWrapper result = null;
        if(type == ImageHeaderParser.ImageType.GIF) {
            result = this.decodeGif(bis, width, height);
        }
        // Reached for non-GIF data or a null GIF result; the rewound stream is paired with the
        // original descriptor.
        if(result == null) {
            StreamData wrapped = new StreamData(bis, streamData.getDescriptor());
            result = this.decodeBitmap(wrapped, width, height);
        }
        return result;
    }

    @Override
    public Resource<ResourceWrapper> decode(StreamData streamData, int width, int height) throws IOException {
        ResourceWrapper resourceWrapper = null;
        ByteArrayPool pool = ByteArrayPool.getInstance();
        byte[] tempBuffer = pool.getBytes();
        try {
            resourceWrapper = this.decodeSource(streamData, width, height, tempBuffer);
        } finally {
            // The pooled buffer is returned even when decoding throws.
            pool.releaseBytes(tempBuffer);
        }
        Resource result = null;
        if(resourceWrapper != null) {
            result = new ResourceWrapperResource(resourceWrapper);
        }
        // Null when neither decoder produced a resource.
        return result;
    }

    @Override
    public String getId() {
        if(this.id == null) {
            // Built once from the GIF decoder's id followed by the bitmap decoder's id, then
            // cached.
            this.id = this.gifDecoder.getId() + this.bitmapDecoder.getId();
        }
        return this.id;
    }

    static class ImageTypeParser {
        public ImageHeaderParser.ImageType parseType(InputStream is) throws IOException {
            // Reads the image type from the stream's header bytes, moving the stream position
            // forward.
            return (new ImageHeaderParser(is)).getType();
        }
    }

    static class StreamProvider {
        public InputStream wrapStream(InputStream os, byte[] buffer) {
            // Buffers the stream with the pooled byte array so that mark and reset work.
            return new RecyclableBufferedInputStream(os, buffer);
        }
    }
}
