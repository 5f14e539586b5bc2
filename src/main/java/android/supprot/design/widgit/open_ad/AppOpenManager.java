/*
 * Decides when to load and show app-open ads by watching both the process lifecycle and each
 * activity's lifecycle. Activity callbacks keep currentActivity pointing at the most recently
 * started or resumed activity and start an ad load on each resume that passes the checks. The
 * process onStop marks the app as gone to the background, and the next process onResume then tries
 * to show a pending or loaded ad on currentActivity. Purchasers, splash activities and activities
 * the application refuses get no ads, and skipNextStop lets other code exempt one trip to the
 * background.
 */
package android.supprot.design.widgit.open_ad;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import unnamed.AdFrequencyController;
import unnamed.BaseApplication;
import unnamed.DownloadSettings;
import unnamed.GlobalCallbackHolder;
import unnamed.OpenAdLoader;
import unnamed.SplashBaseActivity;
import unnamed.UserSettings;

public class AppOpenManager implements DefaultLifecycleObserver, Application.ActivityLifecycleCallbacks {

    /**
     * Static, so other code can set it; the next process onStop consumes it.
     */
    public static boolean skipNextStop;
    public static boolean adLoading;
    public static boolean instanceCreated;
    public Activity currentActivity;
    private BaseApplication application;
    private boolean wasStopped;

    /**
     * Registration happens in the constructor, so callbacks start as soon as the instance exists;
     * ProcessLifecycleOwner reports onStop only once no activity of the app is started.
     */
    public AppOpenManager(BaseApplication application) {
        this.application = application;
        instanceCreated = true;
        application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /**
     * Any purchase state other than 0 suppresses ads. The activity must also be non-null, not a
     * SplashBaseActivity, and accepted by canShowAppOpenAd.
     */
    private void showAdIfNeeded() {
        if (UserSettings.getInstance(currentActivity).getPremiumUserType() != 0) return;
        if(currentActivity == null)return;
        if (currentActivity instanceof SplashBaseActivity) {
            return;
        }
        boolean canShowAppOpenAd = application.canShowAppOpenAd(currentActivity);
        if (!canShowAppOpenAd) return;
        showPendingAd(currentActivity);
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onCreate(owner);
    }

    @Override
    public void onStop(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStop(owner);
        // Consumed once: a single stop is ignored, and the reset makes the following stop count
        // again.
        if(skipNextStop){
            skipNextStop = false;
            return;
        }
        // Set here, and read and cleared in onResume, which shows an ad only while it is true.
        wasStopped = true;
    }

    @Override
    public void onStart(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStart(owner);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Tracked here so the process-level onResume has an activity to show the ad on.
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
        // Same gates as showAdIfNeeded, plus the application's panels must exist and the open-ad
        // switch in DownloadSettings must be on before any load starts.
        if (UserSettings.getInstance(activity).getPremiumUserType() != 0) return;
        if (currentActivity instanceof SplashBaseActivity) {
            return;
        }
        if (!application.canShowAppOpenAd(currentActivity)) return;
        if(application.getPanels() == null)return;
        if (!DownloadSettings.isOpenAdSwitchEnabled(activity)) return;
        tryLoadAd(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    public void tryLoadAd(Activity activity) {
        // No load when GlobalCallbackHolder already holds a pending ad and is blocked for the
        // current activity, or when the frequency controller has ads disabled.
        if(GlobalCallbackHolder.getInstance().isBlockedFor(currentActivity)
                && GlobalCallbackHolder.getInstance().hasPendingAd()) return;
        if (AdFrequencyController.getInstance().isAdDisabled()) return;
        OpenAdLoader.getInstance().load(activity, application.getPanels());
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Clears only when the tracked activity is the one destroyed, so another activity
        // finishing in the background keeps the foreground reference.
        if(activity == currentActivity){
            currentActivity = null;
        }
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onDestroy(owner);
    }

    @Override
    public void onResume(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onResume(owner);
        // An ad is shown only on a resume that follows a counted stop, such as a return from the
        // home screen; on a cold start wasStopped is still false.
        if(wasStopped) {
            wasStopped = false;
            showAdIfNeeded();
        }
    }

    @Override
    public void onPause(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onPause(owner);
    }

    /**
     * Prefers the pending ad held by GlobalCallbackHolder and otherwise shows the loader's ad if
     * it can; both branches act on currentActivity.
     */
    public void showPendingAd(Activity activity) {
        if(GlobalCallbackHolder.getInstance().isBlockedFor(currentActivity)
                && GlobalCallbackHolder.getInstance().hasPendingAd()){
            GlobalCallbackHolder.getInstance().showPendingAd(currentActivity, null);
        }else{
            if(OpenAdLoader.getInstance().canShow(currentActivity)){
                OpenAdLoader.getInstance().showAd(currentActivity);
            }
        }
    }
}
