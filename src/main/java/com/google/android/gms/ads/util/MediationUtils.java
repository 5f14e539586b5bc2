/*
 * Lets an optional ApplovinInterface hook from BuildConfig modify an ad request builder, but only
 * while AdServerData reports interstitials enabled; with no hook the builder is left unchanged.
 */
package com.google.android.gms.ads.util;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.data.AdServerData;
import com.google.android.gms.ads.internal.BuildConfig;

public class MediationUtils {

    public static void applyMediation(AdRequest.Builder builder) {
        ApplovinInterface iApplovin = BuildConfig.applovinInterface;
        if (iApplovin != null && AdServerData.getInstance().isInterstitialEnabled()) {
            iApplovin.apply(builder);
        }
    }

    public interface ApplovinInterface {
        void apply(AdRequest.Builder builder);
    }

}
