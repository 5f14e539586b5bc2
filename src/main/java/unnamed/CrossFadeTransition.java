/*
 * Cross-fades from the drawable the view adapter currently shows to the new one, and hands off to
 * a wrapped transition when there is nothing to fade from.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;

import com.bumptech.glide.request.transition.Transition;

/**
 * A transition that uses androids {@link android.graphics.drawable.TransitionDrawable} during the
 * transition between Drawables.
 */
public class CrossFadeTransition<T extends Drawable> implements Transition<T> {

    private final Transition<T> delegate;
    private final int duration;

    public CrossFadeTransition(Transition<T> delegate, int duration) {
        this.delegate = delegate;
        this.duration = duration;
    }

    @Override
    public boolean transition(T current, Transition.ViewAdapter adapter) {

            Drawable previous = adapter.getCurrentDrawable();
            if (previous != null) {
                // The old drawable is layer 0 and the new one is layer 1. startTransition runs
                // from the first layer to the second over duration milliseconds, and cross-fade
                // mode fades the old layer out as the new one fades in.
                TransitionDrawable transitionDrawable =
                        new TransitionDrawable(new Drawable[] {previous, current});
                transitionDrawable.setCrossFadeEnabled(true);
                transitionDrawable.startTransition(duration);
                adapter.setDrawable(transitionDrawable);
                return true;
            }
            // With no previous drawable the delegate handles the change, and false is returned
            // whatever the delegate returns.
            delegate.transition(current, adapter);
            return false;
        }

}
