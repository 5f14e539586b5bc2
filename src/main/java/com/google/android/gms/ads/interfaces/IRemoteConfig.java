package com.google.android.gms.ads.interfaces;

/**
 * Remote values the ad library reads; each getter returns the given default when no value is set.
 */
public interface IRemoteConfig {

    String getString(String key, String defaultValue);

    int getInt(String key, int defaultValue);
}
