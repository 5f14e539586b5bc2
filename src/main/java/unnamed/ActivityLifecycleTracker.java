/*
 * Tracks whether the app is in the foreground by listening to every activity's lifecycle once
 * register has been called with the Application. Resume and pause flip a shared foreground flag
 * and pass it to AppInitializer. A running count of started activities tells ActivityTracker3 when
 * the first activity starts and when the last one stops.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class ActivityLifecycleTracker {
  /**
   * Starts as true, so isAppForeground reports foreground before any activity has paused.
   */
  private static boolean isForeground = true;

  private static final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
    private int startedCount;

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
      startedCount++;

      // Only the change from zero to one started activity counts, so moving between activities
      // doesn't notify again.
      if (startedCount == 1 ) {
        ActivityTracker3.getInstance().onFirstActivityStarted(activity);
      }
    }

    @Override
    public void onActivityResumed(Activity activity) {
      isForeground = true;
      AppInitializer.resetIfNeeded(true);
    }

    @Override
    public void onActivityPaused(Activity activity) {
      isForeground = false;
      AppInitializer.resetIfNeeded(false);
    }

    @Override
    public void onActivityStopped(Activity activity) {
      startedCount--;

      // Only zero means no activity is still started.
      if (startedCount == 0 ) {
        ActivityTracker3.getInstance().onLastActivityStopped(activity);
      }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
  };

  public static void register(Application app) {
    app.registerActivityLifecycleCallbacks(lifecycleCallbacks);
  }

  public static boolean isAppForeground() {
    return isForeground;
  }
}
