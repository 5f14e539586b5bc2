/*
 * Callbacks for a banner's load result, load failure code and clicks.
 */
package com.google.android.gms.ads.banner;

public interface BannerAdListener {

    void onAdLoaded(BannerAd ad);

    void onAdFailed(BannerAd ad, int errorCode);

    void onAdClicked(BannerAd ad);
}
