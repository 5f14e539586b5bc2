package com.google.android.gms.ads.banner;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.ad.AdPosition;

/**
 * What a banner manager loads: the position (unit ids), the manager's key, the size (null for the
 * adaptive default) and whether the banner is collapsible.
 */
public class BannerAdManagerData {
    final AdPosition position;
    final String key;
    final AdSize adSize;
    final boolean collapsible;

    public BannerAdManagerData(AdPosition position, String key, AdSize adSize, boolean collapsible) {
        this.position = position;
        this.key = key;
        this.adSize = adSize;
        this.collapsible = collapsible;
    }
}
