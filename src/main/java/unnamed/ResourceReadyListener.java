/*
 * Callback that receives a loaded resource and an ImageTarget whose view and drawable it may read
 * or set, and returns a boolean.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;

public interface ResourceReadyListener<R> {
    boolean onResourceReady(R result, ImageTarget target);

    interface ImageTarget {
        View getView();
        void setDrawable(Drawable drawable);
        Drawable getDrawable();
    }
}
