package unnamed;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.common.RateManager;

/**
 * Shows the rate dialog by itself (source 0) when a download finished since it was last shown and
 * it was shown fewer than MAX_SHOWS times. Each showing is counted and clears the download count.
 */
public class RateDialogLauncher {
    /** Same cap as the download counter in DownloadTaskManager. */
    public static final int MAX_SHOWS = 10;

    public boolean show(Context context, RateConfig rateConfig, boolean fromMain) {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return false;
        }
        UserSettings settings = UserSettings.getInstance(context);
        int downloads = settings.getRateUsDownloadNum();
        if (settings.getShowRateUs() >= MAX_SHOWS || downloads <= 0) {
            return false;
        }
        RateManager.show((Activity) context, 0, downloads);
        settings.setShowRateUs(settings.getShowRateUs() + 1);
        settings.setRateUsDownloadNum(0);
        if (settings.getFirstShowRateUsTime() == 0) {
            settings.setFirstShowRateUsTime(System.currentTimeMillis());
        }
        settings.saveSettings(context);
        return true;
    }
}
