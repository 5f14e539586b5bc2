package com.google.android.gms.ads.ad.banner;

import android.os.Handler;
import android.os.Looper;

/**
 * Asks the native banner for a new ad every 45 s while its view is on screen.
 */
public class AutoRefreshHelper implements Runnable {

    static final long REFRESH_INTERVAL = 45000L;

    private final NativeBannerAdmob banner;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public AutoRefreshHelper(NativeBannerAdmob banner) {
        this.banner = banner;
    }

    public void start() {
        handler.removeCallbacks(this);
        handler.postDelayed(this, REFRESH_INTERVAL);
    }

    public void stop() {
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        banner.requestNewAd();
        handler.postDelayed(this, REFRESH_INTERVAL);
    }
}
