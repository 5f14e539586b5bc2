/*
 * Callbacks for an app-open ad page being clicked, returned to, shown and closed, each given the
 * ad type and id.
 */
package com.google.android.gms.ads.open;

import com.google.android.gms.ads.util.AdType;

/**
 * Events of an app-open ad page.
 */
public interface AppOpenAdEventListener {

    void onAdClicked(AdType type, String adId);

    void onAdReturned(AdType type, String adId);

    void onAdShown(AdType type, String adId);

    void onAdClosed(AdType type, String adId);
}
