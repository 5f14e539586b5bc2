package unnamed;

import com.bumptech.glide.Glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.renderscript.RSRuntimeException;

public class BlurTransformation implements ou3<Bitmap> {

    private static int defaultSampling = 1;
    private Context context;
    private ActionHandler bitmapPool;
    private int radius;
    private int sampling;

    public BlurTransformation(Context context, int radius) {
        this(context, Glide.j(context).m(), radius, defaultSampling);
    }

    public BlurTransformation(Context context, ActionHandler bitmapPool, int radius, int sampling) {
        this.context = context.getApplicationContext();
        this.bitmapPool = bitmapPool;
        this.radius = radius;
        this.sampling = sampling;
    }

    @Override
    public s13<Bitmap> a(s13<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        int width = source.getWidth();
        int height = source.getHeight();
        int sampledWidth = width / sampling;
        int sampledHeight = height / sampling;
        Bitmap scaled = this.bitmapPool.b(sampledWidth, sampledHeight, Bitmap.Config.ARGB_8888);
        if (scaled == null) {
            scaled = Bitmap.createBitmap(sampledWidth, sampledHeight, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(scaled);
        int factor = sampling;
        canvas.scale(1.0f / ((float) factor), 1.0f / ((float) factor));
        Paint paint = new Paint();
        paint.setFlags(2);
        canvas.drawBitmap(source, 0.0f, 0.0f, paint);
        // Fall back to a software blur when RenderScript is unavailable
        try {
            source = pw2.a(context, scaled, radius);
        } catch (RSRuntimeException e) {
            source = bs0.a(scaled, radius, true);
        }
        return GifFrameResource.d(source, bitmapPool);
    }

    @Override
    public String getId() {
        return "BlurTransformation(radius=" + radius + ", sampling=" + sampling + ")";
    }
}
