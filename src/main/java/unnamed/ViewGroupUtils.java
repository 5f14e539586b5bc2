package unnamed;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.ViewGroup;

class ViewGroupUtils {

    private static boolean reflectionAvailable = true;

    /**
     * Returns an overlay wrapper for the given view group.
     */
    static GroupOverlay getOverlay(final ViewGroup group) {
        return new DefaultGroupOverlay(group);
    }

    /**
     * Calls {@link ViewGroup#suppressLayout(boolean)} and stops trying once the method
     * turns out to be unavailable.
     *
     * @param group            The ViewGroup on which to suppress layout.
     * @param suppress         true to suppress layout, false to return to normal operation.
     */
    @SuppressLint("NewApi")
    private static void suppressLayoutReflective(ViewGroup group, boolean suppress) {
        if (reflectionAvailable) {
            try {
                group.suppressLayout(suppress);
            } catch (NoSuchMethodError e) {
                reflectionAvailable = false;
            }
        }
    }

    /**
     * Suppresses or resumes layout of the given ViewGroup.
     *
     * @param group            The ViewGroup on which to suppress layout.
     * @param suppress         true to suppress layout, false to return to normal operation.
     */
    static void suppressLayout(ViewGroup group, boolean suppress) {
        if (Build.VERSION.SDK_INT >= 29) {
            group.suppressLayout(suppress);
        } else {
            suppressLayoutReflective(group, suppress);
        }
    }
}
