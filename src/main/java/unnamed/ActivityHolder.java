/*
 * Wraps an activity reference and lets callers test whether it is an Activity or an
 * androidx.fragment.app.d, then get it back cast to that type.
 */
package unnamed;

import android.app.Activity;

public class ActivityHolder {
    private final Object target;

    public ActivityHolder(Activity target) {
        km2.l(target, "Activity must not be null");
        this.target = target;
    }

    public final Activity getActivity() {
        return (Activity) target;
    }

    public final androidx.fragment.app.d getFragmentActivity() {
        // Throws ClassCastException when the target is not of this type, so check
        // isFragmentActivity first.
        return (androidx.fragment.app.d) target;
    }

    public final boolean isActivity() {
        return target instanceof Activity;
    }

    public final boolean isFragmentActivity(){
        return target instanceof androidx.fragment.app.d;
    }
}
