/*
 * Creates an ARGB_8888 output bitmap the same size as the input and wraps both bitmaps in
 * allocations. The intrinsic blur then writes into the output allocation, which is copied back
 * into the output bitmap.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

/** Gaussian blur of a bitmap with RenderScript's intrinsic blur (radius 1..25); the result is a new bitmap. */
public class RenderScriptBlur {

    public static Bitmap blur(Context context, Bitmap bitmap, int radius) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        RenderScript renderScript = RenderScript.create(context);
        try {
            ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
            Allocation input = Allocation.createFromBitmap(renderScript, bitmap);
            Allocation result = Allocation.createFromBitmap(renderScript, output);
            // The radius is clamped into the intrinsic's accepted range, so 0 becomes 1 and 40
            // becomes 25.
            script.setRadius(Math.max(1, Math.min(25, radius)));
            script.setInput(input);
            script.forEach(result);
            result.copyTo(output);
            input.destroy();
            result.destroy();
            script.destroy();
        } finally {
            // Runs even if a step above throws, so the RenderScript context is always released.
            renderScript.destroy();
        }
        return output;
    }
}
