package com.google.android.gms.ads.open;

import com.google.android.gms.ads.data.AdServerData;

/**
 * Spaces app-open ads: after one is shown, the next may show once the show interval has passed.
 */
class AppOpenShowTimer {
    private static long lastShownAt;

    static void markShown() {
        lastShownAt = System.currentTimeMillis();
    }

    static long getRemainingTime() {
        long elapsed = System.currentTimeMillis() - lastShownAt;
        return Math.max(0L, AdServerData.getInstance().getShowInterval() - elapsed);
    }

    static boolean canShow() {
        return getRemainingTime() <= 0L;
    }
}
