/*
 * Fluent builder for requests that decode to Bitmap: each inherited setter is overridden only to
 * return this type, so chained calls keep the bitmap-specific methods. At construction it takes
 * the pool handle and decode format from the parent builder's glide instance and builds a stream
 * decoder and a file-descriptor decoder from them. centerCrop and fitCenter both go through
 * applyTransforms with transformations supplied by that same glide instance. The superclass hooks
 * applyCenterCrop and applyFitCenter call back into those two methods.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.ParcelFileDescriptor;
import android.widget.ImageView;

import java.io.InputStream;

public class BitmapRequestBuilder<ModelType, TranscodeType> extends GenericRequestBuilder<ModelType, StreamData, Bitmap, TranscodeType> {

    private final ActionHandler bitmapPool;
    private ResourceDecoder<InputStream, Bitmap> streamLoader;
    private ResourceDecoder<ParcelFileDescriptor, Bitmap> fileDescriptorLoader;
    private com.bumptech.glide.load.resource.bitmap.a downsampleStrategy = com.bumptech.glide.load.resource.bitmap.a.c;
    private DecodeFormat memoryCache;

    /**
     * The two fields are assigned before either decoder is built because both decoders take them
     * as arguments; reordering these lines would hand the decoders null values.
     */
    BitmapRequestBuilder(LoadProvider<ModelType, StreamData, Bitmap, TranscodeType> streamBitmapDrawableRequestBuilder, Class<TranscodeType> cls, GenericRequestBuilder<ModelType, ?, ?, ?> requestBuilder) {
        super(streamBitmapDrawableRequestBuilder, cls, requestBuilder);
        this.bitmapPool = requestBuilder.glide.getBitmapPool();
        this.memoryCache = requestBuilder.glide.getDecodeFormat();
        this.streamLoader = new StreamBitmapDecoder(this.bitmapPool, this.memoryCache);
        this.fileDescriptorLoader = new FileDescriptorBitmapDecoder(this.bitmapPool, this.memoryCache);
    }

    public BitmapRequestBuilder<ModelType, TranscodeType> centerCrop() {
        return applyTransforms(glide.getBitmapCenterCrop());
    }

    @Override
    public BitmapRequestBuilder<ModelType, TranscodeType> clone() {
        // Narrows the return type so a copy can go on being chained with the methods here; the
        // cast relies on the superclass clone returning an instance of this class.
        return (BitmapRequestBuilder) super.clone();
    }

    @Override
    public BitmapRequestBuilder<ModelType, TranscodeType> decoder(ResourceDecoder<StreamData, Bitmap> resourceDecoder) {
        super.decoder(resourceDecoder);
        return this;
    }

    @Override
    public BitmapRequestBuilder<ModelType, TranscodeType> diskCacheStrategy(CacheStrategy diskCacheStrategy) {
        super.diskCacheStrategy(diskCacheStrategy);
        return this;
    }

    public BitmapRequestBuilder<ModelType, TranscodeType> fitCenter() {
        return applyTransforms(glide.getBitmapFitCenter());
    }

    /**
     * Not an override: it forwards to the superclass requestListener and returns this, so the
     * chain keeps the bitmap builder type.
     */
    public BitmapRequestBuilder<ModelType, TranscodeType> listener(RequestListener<? super ModelType, TranscodeType> requestListener) {
        super.requestListener(requestListener);
        return this;
    }

    @Override
    public BitmapRequestBuilder<ModelType, TranscodeType> override(int width, int height) {
        super.override(width, height);
        return this;
    }

    public BitmapRequestBuilder<ModelType, TranscodeType> placeholderId(int placeholderId) {
        super.placeholderRes(placeholderId);
        return this;
    }

    public BitmapRequestBuilder<ModelType, TranscodeType> placeholderDrawable(Drawable placeholderDrawable) {
        super.placeholderImage(placeholderDrawable);
        return this;
    }

    @Override
    public BitmapRequestBuilder<ModelType, TranscodeType> priority(Priority priority) {
        super.priority(priority);
        return this;
    }

    @Override
    public BitmapRequestBuilder<ModelType, TranscodeType> skipMemoryCache(boolean skip) {
        super.skipMemoryCache(skip);
        return this;
    }

    /**
     * Shared by centerCrop and fitCenter. Each call hands its own set of transformations to the
     * superclass transform, so whether they replace or add to earlier ones is decided there.
     */
    public BitmapRequestBuilder<ModelType, TranscodeType> applyTransforms(BitmapTransformation... transformations) {
        super.transform(transformations);
        return this;
    }

    @Override
    public BitmapRequestBuilder<ModelType, TranscodeType> transform(Transformation<Bitmap>... transformations) {
        super.transform(transformations);
        return this;
    }

    @Override
    void applyCenterCrop() {
        centerCrop();
    }

    @Override
    void applyFitCenter() {
        fitCenter();
    }

    @Override
    public Target<TranscodeType> into(ImageView view) {
        return super.into(view);
    }
}
