package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** Decoding, scaling and saving of the theme pictures. */
public class BitmapUtil {

    /** Decodes the picture behind uri so that its longer side is about maxSize pixels or less. */
    public static Bitmap loadBitmap(Context context, Uri uri, int maxSize, Bitmap.Config config) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, bounds);
        } catch (Exception e) {
            return null;
        }
        int sample = 1;
        int longest = Math.max(bounds.outWidth, bounds.outHeight);
        while (maxSize > 0 && longest / (sample * 2) >= maxSize) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = config;
        options.inSampleSize = sample;
        return decodeBitmap(context, uri, options, 2);
    }

    /** Decodes with the options; on running out of memory, halves the size and tries again, at most retries times. */
    public static Bitmap decodeBitmap(Context context, Uri uri, BitmapFactory.Options options, int retries) {
        for (int i = 0; i <= retries; i++) {
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            } catch (OutOfMemoryError e) {
                options.inSampleSize = Math.max(1, options.inSampleSize) * 2;
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /** Scales the bitmap down so that its longer side is maxSize; recycleSource drops the original once scaled. */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxSize, boolean recycleSource) {
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (maxSize <= 0 || longest <= maxSize) {
            return bitmap;
        }
        float scale = (float) maxSize / longest;
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        if (recycleSource && scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    /** Writes the bitmap to path; true when it was written. */
    public static boolean saveBitmap(Bitmap bitmap, Bitmap.CompressFormat format, String path, int quality) {
        if (bitmap == null || path == null) return false;
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, quality, out);
        } catch (Exception e) {
            return false;
        }
    }

    public static void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
