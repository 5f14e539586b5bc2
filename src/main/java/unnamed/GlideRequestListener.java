/*
 * Used as a Glide request listener. When a load into an ImageView fails, it sets cover_round
 * itself and returns true, which tells Glide the failure is handled, so Glide's own error image is
 * not applied. For other targets it returns false, and Glide handles the failure as usual.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.Target;

import maxplayer.mediaplayer.videoplayer.R;

/** Loads a theme's cover into its round frame; when the cover can't be read the default round cover shows, as without one. */
public class GlideRequestListener implements RequestListener<Drawable> {
    private final Context context;

    public GlideRequestListener(Context context) {
        this.context = context;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, @Nullable Object model, @NonNull Target<Drawable> target, boolean isFirstResource) {
        // Only an ImageViewTarget has a view to set the cover on; any other target goes on to
        // Glide's normal failure handling.
        if (target instanceof ImageViewTarget) {
            ((ImageViewTarget<?>) target).getView().setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.cover_round, null));
            return true;
        }
        return false;
    }

    @Override
    public boolean onResourceReady(@NonNull Drawable resource, @NonNull Object model, Target<Drawable> target, @NonNull DataSource dataSource, boolean isFirstResource) {
        // Returning false lets Glide put the loaded image into the target as usual.
        return false;
    }
}
