package com.google.android.gms.ads.ad.adapter;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.ad.banner.Listener;

/**
 * A native ad source: load reports to the listener, getAdView returns the view once loaded.
 */
public interface INativeAd {

    void load(Listener listener);

    View getAdView(Context context, int layoutId, int adIndex);

    void destroy();
}
