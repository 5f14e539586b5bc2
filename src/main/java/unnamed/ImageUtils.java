package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.SeekBar;

import java.io.File;

/** Pictures of a theme pack made into drawables for the screens. */
public class ImageUtils {

    /** The picture in file as a drawable sizeDp wide and high, or null when it can't be decoded. */
    public static Drawable loadDrawable(Context context, File file, int sizeDp) {
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        if (bitmap == null) {
            return null;
        }
        int size = Math.max(1, Math.round(sizeDp * context.getResources().getDisplayMetrics().density));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, size, size, true);
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return new BitmapDrawable(context.getResources(), scaled);
    }

    /** The theme's seek bar picture becomes the seek bar's thumb; without one the seek bar stays as it is. */
    public static void applySeekBarDrawable(SeekBar seekBar, Drawable drawable) {
        if (seekBar != null && drawable != null) {
            seekBar.setThumb(drawable);
        }
    }
}
