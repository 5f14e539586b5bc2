package unnamed;

import android.os.Bundle;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;

/**
 * Reports a loaded ad (full-screen, or a banner of unnamed.AdLoader) to the analytics sink given to AppInitializer.
 */
public class AdRevenueTracker {
    public static void track(InterstitialAd ad) {
        report(ad);
    }

    public static void track(AppOpenAd ad) {
        report(ad);
    }

    public static void track(AdView ad) {
        report(ad);
    }

    private static void report(Object ad) {
        AdProvider provider = AppInitializer.getAdProvider();
        if (ad != null && provider != null) {
            provider.logEvent("ad_loaded", new Bundle(), false);
        }
    }
}
