package unnamed;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.common.RateManager;

/**
 * Runs when a rating was asked for during the session: shows the rate dialog at once (source 0)
 * unless it was already shown RateDialogLauncher.MAX_SHOWS times. Returns whether it showed.
 */
public class RateDialogChecker {

    public boolean shouldShow(Context context, RateConfig rateConfig) {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return false;
        }
        UserSettings settings = UserSettings.getInstance(context);
        if (settings.getShowRateUs() >= RateDialogLauncher.MAX_SHOWS) {
            return false;
        }
        RateManager.show((Activity) context, 0, 0);
        settings.setShowRateUs(settings.getShowRateUs() + 1);
        settings.saveSettings(context);
        return true;
    }
}
