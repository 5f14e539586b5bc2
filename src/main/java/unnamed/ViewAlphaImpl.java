/*
 * Reads and writes a view's transition alpha. Once the platform method proves missing, it falls
 * back to plain alpha for good. Preparing and releasing need no work in this variant.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.view.View;

/**
 * Implementation of {@link ViewAlphaBase} that uses the view's transition alpha
 * when the platform provides it.
 */
class ViewAlphaImpl extends ViewAlphaBase {

    /**
     * Static, so it is shared by all instances. The first NoSuchMethodError clears it, after which
     * the getter and setter go straight to getAlpha and setAlpha.
     */
    private static boolean transitionAlphaSupported = true;

    @Override
    public void prepareAlpha(View view) {
    }

    @Override
    public void releaseAlpha(View view) {
    }

    @Override
    @SuppressLint("NewApi")
    public float getTransitionAlpha(View view) {
        if (transitionAlphaSupported) {
            try {
                return view.getTransitionAlpha();
            } catch (NoSuchMethodError e) {
                // Not available
                transitionAlphaSupported = false;
            }
        }
        return view.getAlpha();
    }

    @SuppressLint("NewApi")
    @Override
    public void setTransitionAlpha(View view, float alpha) {
        if (transitionAlphaSupported) {
            try {
                view.setTransitionAlpha(alpha);
                // Returns early, so setAlpha runs only when the transition call was skipped or
                // failed.
                return;
            } catch (NoSuchMethodError e) {
                // Not available
                transitionAlphaSupported = false;
            }
        }
        view.setAlpha(alpha);
    }
}
