/*
 * Events AppOpenAd passes on when its loader starts and stops fetching.
 */
package com.google.android.gms.ads.open;

public interface AppOpenLoadListener {
    void onLoadStart();

    void onLoadEnd();
}
