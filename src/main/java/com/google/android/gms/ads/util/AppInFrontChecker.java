/*
 * Registers one set of lifecycle callbacks that tracks whether the app is in front and forwards
 * activity creation and destruction to AdCloseHelper. It shows the app-open ad when the app
 * returns to the foreground and loads one when the last activity stops.
 */
package com.google.android.gms.ads.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.google.android.gms.ads.AdCool;
import com.google.android.gms.ads.interfaces.INotFrontActivity;
import com.google.android.gms.ads.open.AppOpenAd;

public class AppInFrontChecker {

    /**
     * Starts true; set false on any pause and true on resume of any activity that does not
     * implement INotFrontActivity.
     */
    private static boolean inFront = true;

    private static final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        // Hash of the most recently created activity, used to skip its first onActivityStarted so
        // a freshly created screen does not trigger an ad.
        private int lastActivityHash;
        private int startedCount;

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            this.lastActivityHash = activity.hashCode();
            AdCloseHelper.INSTANCE.track(activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            AdCloseHelper.INSTANCE.forget(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            AppInFrontChecker.inFront = false;
            AdCool.requestFullScreenAd(false);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (activity instanceof INotFrontActivity) {
                return;
            }
            AppInFrontChecker.inFront = true;
            AdCool.requestFullScreenAd(true);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            this.startedCount += 1;
            if (activity.hashCode() == this.lastActivityHash) {
                this.lastActivityHash = 0;
                return;
            }

            // A count of 1 means this is the only started activity, so the app has just come back
            // from the background. The count is incremented even when the skip above returns.
            if (this.startedCount == 1) {
                AppOpenAd.getInstance().showAd(activity);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            this.startedCount -= 1;
            // Zero started activities means the app went to the background, so the next ad is
            // loaded then.
            if (this.startedCount == 0) {
                AppOpenAd.getInstance().loadAd(activity);
            }
        }
    };

    public static void register(Application application) {
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    public static boolean isInFront() {
        return inFront;
    }
}
