package unnamed;

import android.content.Context;

/**
 * Decides whether a page may open a new window (tab): pages on the ad list (remote config) may not
 * while the ad blocker is on.
 */
public class WindowFilter {
    private static final WindowFilter INSTANCE = new WindowFilter();

    public static WindowFilter getInstance() {
        return INSTANCE;
    }

    public boolean shouldBlock(Context context, String url) {
        return SettingsPrefs.isAdBlockEnabled(context) && DownloadSettings.matchesAdList(context, url);
    }
}
