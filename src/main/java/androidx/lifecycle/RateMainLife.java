/*
 * On each stop of its owner, tries three steps in order and stops at the first that returns true:
 * opening the market page, a flag-gated RateDialogChecker check, and finally the rate dialog,
 * which runs only if no report was sent. The market page is tried when the rate-us show count has
 * reached the configured number, a late-download count is positive, and share-to-friend is enabled
 * but not yet shown. The other callbacks only call the interface defaults.
 */
package androidx.lifecycle;

import android.content.Context;

import unnamed.PackageRateChecker;
import unnamed.RateConfig;
import unnamed.RateDialogChecker;
import unnamed.RateDialogLauncher;
import unnamed.DownloadSettings;
import unnamed.ReportSender;
import unnamed.UserSettings;

public class RateMainLife implements DefaultLifecycleObserver {
    private String packageName;
    private String marketUrl;
    private Context context;

    private RateConfig rateConfig;

    public RateMainLife(Context context, String packageName, String marketUrl, RateConfig rateConfig) {
        this.context = context;
        this.packageName = packageName;
        this.marketUrl = marketUrl;
        this.rateConfig = rateConfig;
    }

    private boolean shouldShowRate() {
        boolean shouldShow = false;
        // ratedFlag takes priority, and only the flag that fired is cleared. With both flags true,
        // one call clears ratedFlag and the next still finds sessionShown.
        if (RateFileLife.ratedFlag) {
            RateFileLife.ratedFlag = false;
            RateDialogChecker rateDialogChecker = new RateDialogChecker();
            shouldShow = rateDialogChecker.shouldShow(context, rateConfig);
        } else if (RateFileLife.sessionShown) {
            RateFileLife.sessionShown = false;
            RateDialogChecker rateDialogChecker = new RateDialogChecker();
            shouldShow = rateDialogChecker.shouldShow(context, rateConfig);
        }
        return shouldShow;
    }

    @Override
    public void onCreate(LifecycleOwner owner)
    {
        DefaultLifecycleObserver.super.onCreate(owner);
    }

    @Override
    public void onStart(LifecycleOwner owner)
    {
        DefaultLifecycleObserver.super.onStart(owner);
    }

    @Override
    public void onResume(LifecycleOwner owner)
    {
        DefaultLifecycleObserver.super.onResume(owner);
    }

    @Override
    public void onPause(LifecycleOwner owner)
    {
        DefaultLifecycleObserver.super.onPause(owner);
    }

    @Override
    public void onStop(LifecycleOwner owner)
    {
        DefaultLifecycleObserver.super.onStop(owner);
        final int showCount = UserSettings.getInstance(context).getShowRateUs();
        final int rateUsNo = DownloadSettings.getRateUsNumbers(context);
        // For example, a show count of 3 against a configured number of 3 passes the first test.
        boolean force = showCount >= rateUsNo &&
                UserSettings.getInstance(context).getRateUsLateDownloadNum() > 0 &&
                UserSettings.getInstance(context).isShowShareToFriend() &&
                !UserSettings.getInstance(context).isAlreadyShowShareToFriend();
        if (force) {
            force = PackageRateChecker.tryOpenMarket(context, packageName,
                    marketUrl);
            // Marked as shown even when opening the market returns false, so the attempt is made
            // only once while the saved setting stays.
            UserSettings.getInstance(context).setAlreadyShowShareToFriend(true);
            UserSettings.getInstance(context).saveSettings(context);
        }
        // A false result from the market step falls through to the flag-based check.
        if (!force) {
            force = shouldShowRate();
        }
        // 以上都未显示时才显示评分对话框
        if (!force && !ReportSender.isReportSent(context)) {
            RateDialogLauncher launcher = new RateDialogLauncher();
            // Passes true where RateFileLife passes false.
            launcher.show(context, rateConfig, true);
        }
    }

    @Override
    public void onDestroy(LifecycleOwner owner){
        DefaultLifecycleObserver.super.onDestroy(owner);
    }
}
