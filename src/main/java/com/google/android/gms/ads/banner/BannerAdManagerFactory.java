/*
 * Caches one BannerAdManager per data key in a static map, so every caller using the same key
 * shares one manager. The data from the first call for a key is kept, and data passed later with
 * that key is ignored; a null argument returns null.
 */
package com.google.android.gms.ads.banner;

import java.util.HashMap;
import java.util.Map;

public class BannerAdManagerFactory {
    private static final Map<String, BannerAdManager> managers = new HashMap<>();

    public static BannerAdManager getManager(BannerAdManagerData creator) {
        if (creator == null) {
            return null;
        }

        String key = creator.key;
        BannerAdManager manager = managers.get(key);
        if (manager == null) {
            manager = new BannerAdManager(creator);
            managers.put(key, manager);
        }
        return manager;
    }
}
