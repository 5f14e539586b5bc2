package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import java.io.File;

/**
 * Reads colours and drawables from the current theme's attributes.
 */
public class ThemeUtils {

    /** The colour the theme gives attr, or 0 when the theme has none. */
    public static int resolveColor(Context context, int attr) {
        TypedValue value = new TypedValue();
        if (!context.getTheme().resolveAttribute(attr, value, true)) {
            return 0;
        }
        if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return value.data;
        }
        return value.resourceId != 0 ? ContextCompat.getColor(context, value.resourceId) : value.data;
    }

    public static int getAttrColor(Context context, int attr) {
        return resolveColor(context, attr);
    }

    public static int getThemeColor(Context context, int attr) {
        return resolveColor(context, attr);
    }

    public static int resolveColorAttr(Context context, int attr) {
        return resolveColor(context, attr);
    }

    /** The drawable the theme gives attr, or null. */
    public static Drawable resolveDrawable(Context context, int attr) {
        TypedValue value = new TypedValue();
        if (!context.getTheme().resolveAttribute(attr, value, true) || value.resourceId == 0) {
            return null;
        }
        return ContextCompat.getDrawable(context, value.resourceId);
    }

    /** The picture of the last custom photo theme, or null when the user made none. */
    public static Drawable getThemeDrawable(Context context) {
        File source = new File(ThemeStorage.getSourcePath(context));
        if (!source.exists() || source.length() <= 0L) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(source.getPath());
        return bitmap == null ? null : new android.graphics.drawable.BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * The average colour of a theme background image, or defaultColor when the file can't be decoded.
     */
    public static int readBackgroundColor(File file, int defaultColor) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 8;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        if (bitmap == null) {
            return defaultColor;
        }
        Bitmap pixel = Bitmap.createScaledBitmap(bitmap, 1, 1, true);
        int color = pixel.getPixel(0, 0);
        if (pixel != bitmap) {
            pixel.recycle();
        }
        bitmap.recycle();
        return Color.rgb(Color.red(color), Color.green(color), Color.blue(color));
    }
}
