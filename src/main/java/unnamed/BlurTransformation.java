/*
 * Glide bitmap transformation that shrinks a source bitmap by an integer factor and then blurs the
 * smaller copy with FastBlur. transform takes a target bitmap from the pool given at construction,
 * draws the source into it through a scaled canvas, and returns the blurred result. getId encodes
 * radius and sampling. equals, hashCode and updateDiskCacheKey all derive from getId, so instances
 * with the same two values count as the same transformation for caching.
 */
package unnamed;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public class BlurTransformation extends BitmapTransformation {

    private static int defaultSampling = 1;
    private Context context;
    private BitmapPool bitmapPool;
    private int radius;
    private int sampling;

    public BlurTransformation(Context context, int radius) {
        this(context, Glide.get(context).getBitmapPool(), radius, defaultSampling);
    }

    public BlurTransformation(Context context, BitmapPool bitmapPool, int radius, int sampling) {
        // Keeps the application context rather than the one passed in, so the transformation does
        // not hold on to an activity.
        this.context = context.getApplicationContext();
        this.bitmapPool = bitmapPool;
        this.radius = radius;
        this.sampling = sampling;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        int width = source.getWidth();
        int height = source.getHeight();
        // Integer division truncates: a 1003x601 source with sampling 4 gives a 250x150 target. A
        // sampling of 0 throws ArithmeticException here.
        int sampledWidth = width / sampling;
        int sampledHeight = height / sampling;
        // Reuses a pooled ARGB_8888 bitmap of the sampled size when the pool has one, and
        // otherwise allocates a new one.
        Bitmap scaled = this.bitmapPool.get(sampledWidth, sampledHeight, Bitmap.Config.ARGB_8888);
        if (scaled == null) {
            scaled = Bitmap.createBitmap(sampledWidth, sampledHeight, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(scaled);
        int factor = sampling;
        // Scaling the canvas by 1/sampling makes the full-size source fit the smaller target: with
        // sampling 4, source x 1000 lands at 250.
        canvas.scale(1.0f / ((float) factor), 1.0f / ((float) factor));
        Paint paint = new Paint();
        // Bitmap filtering smooths the downscale instead of sampling single pixels.
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(source, 0.0f, 0.0f, paint);
        return FastBlur.blur(scaled, radius, true);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(getId().getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlurTransformation && ((BlurTransformation) o).getId().equals(getId());
    }

    @Override
    public int hashCode() {
        return getId().hashCode();
    }

    /**
     * Equality and the disk cache key come only from this string, so instances differing only in
     * other fields share cached results.
     */
    public String getId() {
        return "BlurTransformation(radius=" + radius + ", sampling=" + sampling + ")";
    }
}
