package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Cache key of a cover or thumbnail image: the file (path or URI) and a time (its date modified or the
 * position of the frame), so a changed file or another frame gets a new image. Given to Glide as signature or
 * as transformation; as transformation it leaves the image as it is.
 */
public class ThumbnailKey extends BitmapTransformation {

    private final String id;

    public ThumbnailKey(String path, Context context, long time) {
        this.id = "thumb:" + path + "@" + time;
    }

    /** remote: the URI is a cast/remote item's artwork rather than a local file. */
    public ThumbnailKey(boolean remote, Uri uri, Context context, long time) {
        this.id = (remote ? "remote:" : "thumb:") + uri + "@" + time;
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
        return o instanceof ThumbnailKey && ((ThumbnailKey) o).id.equals(id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
