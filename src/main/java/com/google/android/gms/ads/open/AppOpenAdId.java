package com.google.android.gms.ads.open;

/**
 * Supplies the app-open unit id when it is needed (it may come from remote config).
 */
public interface AppOpenAdId {

    String getId();
}
