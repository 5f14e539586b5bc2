/*
 * Forwards activity lifecycle events to an optional listener: on create and on resume it records
 * the activity in the shared tracker and reports its simple class name together with a no-op
 * callback. Create events for activities whose name is excluded are recorded but not reported,
 * while resume events are reported for every activity. The remaining callbacks only check their
 * arguments for null.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public final class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    /**
     * May be null; both forwarding paths check it before use.
     */
    final ActivityListener listener;

    LifecycleCallbacks(ActivityListener activityListener) {
        this.listener = activityListener;
    }

    public void onActivityCreated(Activity activity, Bundle bundle) {
        // Throws if the activity is null, before any state changes.
        Intrinsics.checkNotNullParameter(activity, StringDecoder.decode("", ""));
        ActivityTracker activityTracker = ActivityTracker.instance;
        // Recorded before the exclusion check, so an excluded activity still becomes the current
        // one.
        activityTracker.setCurrentActivity(activity);
        String simpleName = activity.getClass().getSimpleName();
        if (!ActivityTracker.isExcluded(activityTracker, activity)) {
            ActivityListener activityListener = this.listener;
            if (activityListener != null) {
                Intrinsics.checkNotNullExpressionValue(simpleName, StringDecoder.decode("", ""));
                // The boolean is true when the activity is being recreated from saved state, since
                // only then does the platform pass a non-null bundle.
                activityListener.onPageCreated(simpleName, bundle != null, CreatedAction.instance);
            }
        }
    }

    public void onActivityDestroyed(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, StringDecoder.decode("", ""));
    }

    public void onActivityPaused(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, StringDecoder.decode("", ""));
    }

    public void onActivityResumed(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, StringDecoder.decode("", ""));
        // Reassigning here makes an activity current again when the user returns to it after
        // another one was created.
        ActivityTracker.instance.setCurrentActivity(activity);
        ActivityListener activityListener = this.listener;
        if (activityListener != null) {
            String simpleName = activity.getClass().getSimpleName();
            Intrinsics.checkNotNullExpressionValue(simpleName, StringDecoder.decode("", ""));
            activityListener.onPageResumed(simpleName, ResumedAction.instance);
        }
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        Intrinsics.checkNotNullParameter(activity, StringDecoder.decode("", ""));
        Intrinsics.checkNotNullParameter(bundle, StringDecoder.decode("", ""));
    }

    public void onActivityStarted(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, StringDecoder.decode("", ""));
    }

    public void onActivityStopped(Activity activity) {
        Intrinsics.checkNotNullParameter(activity,StringDecoder.decode("", ""));
    }
}
