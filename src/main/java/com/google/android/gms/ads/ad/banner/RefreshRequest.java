package com.google.android.gms.ads.ad.banner;

import android.view.View;

import com.google.android.gms.ads.ad.AdPosition;
import com.google.android.gms.ads.ad.BaseNativeAdWrapper;
import com.google.android.gms.ads.ad.NativeAdListener;

import maxplayer.mediaplayer.videoplayer.R;

/**
 * One background load of a replacement native banner; its wrapper is handed over once it is ready.
 */
class RefreshRequest {

    final long startTime = System.currentTimeMillis();
    private final BaseNativeAdWrapper wrapper;

    RefreshRequest(String unitId) {
        wrapper = new BaseNativeAdWrapper(AdPosition.of(unitId), false, R.layout.c);
    }

    void start(NativeAdListener listener) {
        wrapper.setListener(listener);
        wrapper.load();
    }

    BaseNativeAdWrapper getWrapper() {
        return wrapper;
    }

    void cancel() {
        wrapper.reset(true);
    }
}
