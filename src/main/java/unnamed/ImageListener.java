package unnamed;

import android.graphics.Bitmap;

/** Receives the bitmap an ImageLoader has fetched (null when the fetch failed). */
public interface ImageListener {
    void onImageReady(Bitmap bitmap);
}
