/*
 * Decodes a GIF frame source into a bitmap resource by taking the source's next frame and wrapping
 * it with the shared bitmap pool; the requested width and height are not used.
 */
package unnamed;

import android.graphics.Bitmap;

class GifFrameDecoder implements ResourceDecoder<GifFrameSource, Bitmap> {
    private final ActionHandler bitmapPool;

    public GifFrameDecoder(ActionHandler bitmapPool) {
        this.bitmapPool = bitmapPool;
    }

    @Override
    public Resource<Bitmap> decode(GifFrameSource source, int width, int height) {
        return GifFrameResource.create(source.getNextFrame(), this.bitmapPool);
    }

    @Override
    public String getId() {
        return "GifFrameResourceDecoder.com.bumptech.glide.load.resource.gif";
    }
}
