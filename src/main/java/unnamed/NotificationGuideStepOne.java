/*
 * Guide step that offers to turn on notifications by opening the notification settings. It
 * qualifies only when at least a day has passed since the battery guide was last closed,
 * foreground mode is on, notifications are not yet enabled and the base guide rules agree. Showing
 * it records the tip step and the time in UserSettings.
 */
package unnamed;

import android.content.Context;

public class NotificationGuideStepOne extends BaseGuide {
    @Override
    public boolean shouldShow(Context context) {
        // 86400000 ms is 24 hours. A battery guide closed 23 hours ago keeps this step hidden; one
        // closed 25 hours ago lets the checks go on.
        if (System.currentTimeMillis() - UserSettings.getInstance(context).getLastCloseBatteryGuideTime() < 86400000L) {
            return false;
        }
        if (!DownloadSettings.isForegroundModeEnabled(context)) {
            return false;
        }
        if (NotificationGuide.getInstance().isEnabled(context)) {
            return false;
        }
        // The side effects happen only when the base check passes. Saved settings are updated and
        // the static BaseApplication.initialized is cleared, so calling shouldShow changes state.
        boolean do_show = super.shouldShow(context);
        if (do_show) {
            UserSettings.getInstance(context).setNotificationTips(1);
            UserSettings.getInstance(context).setLastNotiGuideTime(System.currentTimeMillis());
            UserSettings.getInstance(context).saveSettings(context);
            BaseApplication.initialized = false;
        }
        return do_show;
    }

    @Override
    public String getKey() {
        return "notificationGuideStepOneTips";
    }

    @Override
    public int getPriority() {
        return GuidePriority.stepOne;
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(GuideStrings.notificationTitle);
    }

    @Override
    public String getDescription(Context context) {
        return context.getString(GuideStrings.notificationMessage);
    }

    @Override
    public String getButtonText(Context context) {
        return context.getString(GuideStrings.notificationButton);
    }

    @Override
    public void show(Context context) {
        NotificationGuide.getInstance().openSettings(context);
    }

    /**
     * Dismissal keeps no state.
     */
    @Override
    public void dismiss(Context context) {
    }
}
