/*
 * Loads one bitmap at a time for a Uri on the AsyncTask thread pool and hands it to an optional
 * listener. loadImage starts an ImageFetchTask for a new Uri, and onBitmapLoaded receives the
 * result. reset and release cancel any fetch in flight and clear the cached Uri and bitmap. The
 * ImageHints width and height decide whether the fetch gets a target size.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import com.google.android.gms.cast.framework.media.ImageHints;

public final class ImageLoader {
    private final Context context;
    private Uri uri;
    private ImageFetchTask task;
    private Bitmap bitmap;
    private final ImageHints hints;
    private ImageListener listener;
    private boolean bitmapLoaded;
    private ImageHolder holder;

    /**
     * Besides reset, it also drops the listener.
     */
    public final void release() {
        this.reset();
        this.listener = null;
    }

    private void reset() {
        if (this.task != null) {
            this.task.cancel(true);
            this.task = null;
        }

        this.uri = null;
        this.bitmap = null;
        this.bitmapLoaded = false;
    }

    /**
     * Caching the bitmap and setting bitmapLoaded makes a later loadImage with the same Uri return
     * true. The task reference is dropped without cancelling.
     */
    public final void onBitmapLoaded(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.bitmapLoaded = true;
        ImageListener current = this.listener;
        if (current != null) {
            current.onImageReady(bitmap);
        }

        this.task = null;
    }

    public final void setListener(ImageListener listener) {
        this.listener = listener;
    }

    /**
     * Returns true for a null Uri after clearing state. For a Uri equal to the current one it
     * returns the cached loaded flag. It returns false when a new fetch has started.
     */
    public final boolean loadImage(Uri uri) {
        if (uri == null) {
            this.reset();
            return true;
        } else {
            boolean loaded;
            if (!uri.equals(this.uri)) {
                this.reset();
                this.uri = uri;
                // Both dimensions must be nonzero to be passed on. If either is 0, the task gets 0
                // and 0, as with the one-argument constructor's ImageHints(-1, 0, 0).
                if (this.hints.getWidthInPixels() != 0 && this.hints.getHeightInPixels() != 0) {
                    this.task = new ImageFetchTask(this.context, this.hints.getWidthInPixels(), this.hints.getHeightInPixels(), false, 2097152L, 5, 333, 10000, this, null);
                } else {
                    this.task = new ImageFetchTask(this.context, 0, 0, false, 2097152L, 5, 333, 10000, this, null);
                }

                ImageFetchTask fetchTask = Checks.checkNotNull(this.task);
                Uri target = Checks.checkNotNull(this.uri);
                fetchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Uri[]{target});
                loaded = false;
            } else {
                loaded = this.bitmapLoaded;
            }

            return loaded;
        }
    }

    public ImageLoader(Context context, ImageHints hints) {
        this.context = context;
        this.hints = hints;
        this.holder = new ImageHolder();
        this.reset();
    }

    public ImageLoader(Context context) {
        this(context, new ImageHints(-1, 0, 0));
    }
}
