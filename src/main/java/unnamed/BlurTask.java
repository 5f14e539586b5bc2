/*
 * Blurs a cached bitmap off the UI thread and hands the resulting drawable back to the UI handler.
 * zza reads the image from the image cache, then decides from the request settings whether to blur
 * it with RenderScript or wrap it as it is. Either way, the BitmapDrawable is posted to
 * UiHandler.handler inside a BlurDrawableTask that keeps a reference to this task.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.google.android.gms.ads.internal.zzj;

final class BlurTask extends com.google.android.gms.ads.internal.util.b_2 {
    final AdContext owner;

    BlurTask(AdContext adContext, AdListener adListener) {
        this.owner = adContext;
    }

    @Override
    public final void zza() {
        AdContext adContext = this.owner;

        // On a cache miss, nothing is posted at all, so the caller gets no drawable.
        Bitmap bitmap = Services.getImageCache().getBitmap(adContext.request.settings.cacheKey);
        if (bitmap != null) {
            Services.getUtil();

            AdContext current = this.owner;
            zzj settings = current.request.settings;
            boolean blurEnabled = settings.l;
            float radius = settings.m;
            Context context = current.context;

            BitmapDrawable bitmapDrawable;
            // RenderScript blur only accepts radii in (0, 25]
            if (!blurEnabled || radius <= 0.0f || radius > 25.0f) {
                bitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);
            } else {
                try {
                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), false);
                    // The blur writes into a second bitmap, so the cached source bitmap is never
                    // used as the output allocation.
                    Bitmap blurredBitmap = Bitmap.createBitmap(scaledBitmap);
                    RenderScript renderScript = RenderScript.create(context);
                    // U8_4 matches four 8-bit channels per pixel.
                    ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
                    Allocation inputAllocation = Allocation.createFromBitmap(renderScript, scaledBitmap);
                    Allocation outputAllocation = Allocation.createFromBitmap(renderScript, blurredBitmap);
                    blurScript.setRadius(radius);
                    blurScript.setInput(inputAllocation);
                    blurScript.forEach(outputAllocation);
                    outputAllocation.copyTo(blurredBitmap);
                    bitmapDrawable = new BitmapDrawable(context.getResources(), blurredBitmap);
                } catch (RuntimeException e) {
                    bitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);
                }
            }
            UiHandler.handler.post(new BlurDrawableTask(this, bitmapDrawable));
        }
    }
}
