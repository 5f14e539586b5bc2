package com.google.android.gms.ads.ad.banner;

import com.google.android.gms.ads.ad.adapter.INativeAd;

/**
 * Load result of a native ad adapter.
 */
public interface Listener {

    void onLoaded(INativeAd ad);

    void onFailed(INativeAd ad);
}
