package unnamed;

import android.widget.ImageView;

/**
 * A listener to be notified when the user has translated an image.
 */
public interface ImageTranslationListener {

    /**
     * Called when the user has translated an image.
     *
     * @param view The image view being translated.
     * @param dx   The horizontal value.
     * @param dy   The vertical value.
     */
    void onImageTranslated(ImageView view, float dx, float dy);
}
