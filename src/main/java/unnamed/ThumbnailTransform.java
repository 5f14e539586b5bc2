package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Cache key of a video thumbnail: the file (path or URI) and a time (its date modified or its duration),
 * so a changed file gets a new thumbnail. Given to Glide as signature or
 * as transformation; as transformation it leaves the image as it is.
 */
public class ThumbnailTransform extends BitmapTransformation {

    private final String id;

    public ThumbnailTransform(String path, Context context, long time) {
        this.id = "thumb:" + path + "@" + time;
    }


    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return toTransform;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(id.getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ThumbnailTransform && ((ThumbnailTransform) o).id.equals(id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
