/*
 * A Glide target that keeps the loaded artwork bitmap and hands the whole target to the listener,
 * which reads bitmap and url from it.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Receives the artwork of the playing item for the playback notification and tells the listener when it is loaded.
 */
public class ArtworkTarget extends CustomTarget<Bitmap> {

    public interface Listener {
        void onBitmapLoaded(ArtworkTarget target);
    }

    public final Context context;
    public final String url;
    public Bitmap bitmap;
    private final Listener listener;

    public ArtworkTarget(Context context, String url, int width, int height, Listener listener) {
        // The width and height tell Glide the size to decode the image to.
        super(width, height);
        this.context = context;
        this.url = url;
        this.listener = listener;
    }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        bitmap = resource;
        if (listener != null) {
            listener.onBitmapLoaded(this);
        }
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        // Glide may reuse the bitmap once the load is cleared, so the reference is dropped and
        // readers must expect null.
        bitmap = null;
    }
}
