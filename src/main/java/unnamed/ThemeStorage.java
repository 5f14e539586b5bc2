package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.DisplayMetrics;

import java.io.File;

/**
 * The custom photo theme's files: the cropped picture, the picture kept as the theme's source, and
 * the local image (the source blurred and made see-through) that is the applied custom background.
 */
public class ThemeStorage {

    private static File dir(Context context) {
        File dir = new File(context.getFilesDir(), "theme/custom");
        dir.mkdirs();
        return dir;
    }

    public static String getCropPath(Context context) {
        return new File(dir(context), "crop_temp.jpg").getPath();
    }

    public static String getSourcePath(Context context) {
        return new File(dir(context), "source.jpg").getPath();
    }

    public static String getLocalImagePath(Context context) {
        return new File(dir(context), "local.png").getPath();
    }

    public static boolean hasLocalImage(Context context) {
        File file = new File(getLocalImagePath(context));
        return file.exists() && file.length() > 0L;
    }

    /** Blurs src by blurRadius pixels, applies alpha (0..255) and writes the result to out as PNG. */
    public static boolean process(int blurRadius, int alpha, File src, File out, boolean recycle) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        Bitmap decoded = BitmapFactory.decodeFile(src.getPath());
        if (decoded == null) {
            return false;
        }
        Bitmap source = BitmapUtil.scaleBitmap(decoded, Math.max(metrics.widthPixels, metrics.heightPixels), true);
        Bitmap blurred = blurRadius > 0 ? FastBlur.blur(source, blurRadius, false) : source;
        Bitmap result = Bitmap.createBitmap(blurred.getWidth(), blurred.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setAlpha(alpha);
        new Canvas(result).drawBitmap(blurred, 0f, 0f, paint);
        boolean ok = BitmapUtil.saveBitmap(result, Bitmap.CompressFormat.PNG, out.getPath(), 100);
        if (recycle) {
            BitmapUtil.recycle(source);
            BitmapUtil.recycle(blurred);
            BitmapUtil.recycle(result);
        }
        return ok;
    }
}
