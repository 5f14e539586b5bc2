package unnamed;

import android.app.Activity;

import com.google.android.gms.ads.ad.full.ShowFullScreenAdUtil;

/**
 * The downloader's ad and file-action helper (one instance for the app).
 */
public class AdManager2 {
    private static AdManager2 instance;

    public static synchronized AdManager2 getInstance() {
        if (instance == null) {
            instance = new AdManager2();
        }
        return instance;
    }

    /** Gets the full-screen ad ready (loads one unless one is loaded or loading). */
    public void init(android.content.Context context) {
        com.google.android.gms.ads.ad.full.OnlyHighFullScreenAdManager.getInstance().onForeground();
    }

    /** The "more" link of the browser's home page: shows the ready full-screen ad, if any. */
    public void showAd(Activity activity) {
        ShowFullScreenAdUtil.showThen(activity, false, null);
    }
}
