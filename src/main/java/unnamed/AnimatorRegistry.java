package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

import java.util.ArrayList;

/**
 * Keeps a list of {@link android.animation.ValueAnimator}s together with the int arrays
 * they were registered for, and tracks the animator that is currently running.
 */
public final class AnimatorRegistry {

    /** All registered animators and their arrays. */
    private final ArrayList<AnimatorEntry> animators = new ArrayList<>();

    private AnimatorEntry pending = null;

    /** The animator that is currently running, if any. */
    ValueAnimator runningAnimator = null;

    /** Clears the running animator once it ends. */
    private final Animator.AnimatorListener listener =
            new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Clears the field only if the ending animator is still the tracked one, so an
                    // older animator ending does not clear a newer one.
                    if (runningAnimator == animation) {
                        runningAnimator = null;
                    }
                }
            };

    /**
     * Registers an animator for the given array.
     *
     * @param properties The array the animator is registered for.
     * @param animator The animator to append
     */
    public void addAnimator(final int[] properties, final ValueAnimator animator) {
        // The same listener is added to every registered animator, so any of them ending is
        // checked against runningAnimator. Registering does not start the animator or set it as
        // running.
        final AnimatorEntry entry = new AnimatorEntry(properties, animator);
        animator.addListener(listener);
        this.animators.add(entry);
    }

    /** Simple object to hold the mapping between an animator and its array. */
    static class AnimatorEntry {
        final int[] values;

        final ValueAnimator animator;

        AnimatorEntry(int[] values, ValueAnimator animator) {
            // The array is kept by reference, so later changes made by the caller show up here.
            this.values = values;
            this.animator = animator;
        }
    }
}
