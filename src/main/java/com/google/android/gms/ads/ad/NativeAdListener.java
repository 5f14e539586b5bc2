package com.google.android.gms.ads.ad;

import android.view.View;

/**
 * Result of a native ad load: the built ad view, or the error code of the last unit tried.
 */
public interface NativeAdListener {

    void onAdFailedToLoad(int errorCode);

    void onAdViewLoaded(View adView);

    void onAdClicked();
}
