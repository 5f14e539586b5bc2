/*
 * Decides on each resume whether to show a rating dialog. It tries several checkers in order and
 * falls back to the dialog only when none returned true and no report was sent. The static
 * sessionShown flag, also read and cleared by RateMainLife, gates the first check and is reset at
 * the end of every resume. ratedFlag is read and cleared by RateMainLife. onCreate only calls
 * DownloadSettings.getInShareImageUrl and ignores its result; the other callbacks are empty.
 */
package androidx.lifecycle;

import android.content.Context;

import unnamed.BaseApplication;
import unnamed.FileRateChecker;
import unnamed.RateConfig;
import unnamed.RateDialogChecker;
import unnamed.RateDialogLauncher;
import unnamed.DownloadSettings;
import unnamed.ReportSender;
import unnamed.SecondRateChecker;
import unnamed.UserSettings;

public class RateFileLife implements LifecycleObserver {
    /**
     * Set outside this class. When true, the next resume first asks RateDialogChecker.
     */
    public static boolean sessionShown = false;
    private Context context;
    private String appName;
    private RateConfig rateConfig;

    public static boolean ratedFlag = false;

    public RateFileLife(Context context, String appName, RateConfig rateConfig) {
        this.context = context;
        this.appName = appName;
        this.rateConfig = rateConfig;
    }
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        DownloadSettings.getInShareImageUrl(context);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        boolean shouldShow = false;
        // Each later check runs only while shouldShow is still false, so the first true result
        // skips the rest.
        if (sessionShown) {
            RateDialogChecker rateDialogChecker = new RateDialogChecker();
            shouldShow = rateDialogChecker.shouldShow(context, rateConfig);
        }
        // The two settings-gated checkers run only once BaseApplication reports initialized, and
        // each only when its setting equals 1.
        if (BaseApplication.initialized) {
            if (!shouldShow) {
                if (UserSettings.getInstance(context).getBatteryGuideTip() == 1) {
                    FileRateChecker fileRateChecker = new FileRateChecker(appName);
                    shouldShow = fileRateChecker.checkRate(context);
                }
            }
            if(!shouldShow){
                if(UserSettings.getInstance(context).getNotificationTips() == 1){
                    SecondRateChecker secondRateChecker = new SecondRateChecker();
                    shouldShow =  secondRateChecker.checkRate(context);
                }
            }
        }

        // 以上都未显示时才显示评分对话框
        if (!shouldShow && !ReportSender.isReportSent(context)) {
            RateDialogLauncher launcher = new RateDialogLauncher();
            // Passes false where RateMainLife passes true.
            launcher.show(context, rateConfig, false);
        }
        // Cleared unconditionally, so the first check runs at most once per setting of the flag.
        sessionShown = false;
    }
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {

    }
}
