/*
 * Holds ad settings read from remote config, with a CloudParamsDefaultValue as the fallback for
 * each key. init must run first: it creates the singleton, loads or stores the first-launch time
 * through Preference, and caches four interval values through loadConfig. The feature switches and
 * a few numbers are read again from remote config on every call, and the intervals are served from
 * the cache until loadConfig runs again. The feature switches go through readBooleanConfig, which
 * can turn a feature on by comparing the first launch with a date from remote config.
 */
package com.google.android.gms.ads.data;

import android.content.Context;
import android.preference.PreferenceManager;

import com.google.android.gms.ads.AdCool;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class AdServerData {
    /**
     * Set only by init, so getInstance returns null until init has run.
     */
    private static AdServerData instance;
    private final CloudParamsDefaultValue defaults;

    /**
     * Milliseconds of the first recorded launch, kept in Preference so later starts reuse the same
     * value.
     */
    private long firstLaunchTime;
    /**
     * True only when this init stored the launch time itself; a stored value leaves it false.
     */
    private boolean firstLaunch;
    /**
     * The four cached intervals are filled by loadConfig; the last three are in milliseconds,
     * while requestTimeout keeps the remote int unscaled.
     */
    private long requestTimeout;
    private long loadInterval;
    private long refreshInterval;
    private long showInterval;

    private AdServerData(CloudParamsDefaultValue defaults) {
        this.defaults = defaults;
    }

    public static AdServerData getInstance() {
        return instance;
    }

    /**
     * The remote int picks the result: 0 gives false, 1 gives true, and 2 reads a date string
     * under the key plus a suffix and gives true only if the first launch is at or after that
     * date. Any other value, including the -1 returned for a missing key, falls back to
     * defaultValue.
     */
    private boolean readBooleanConfig(String key, boolean defaultValue) {
        int value = AdCool.getRemoteConfig().getInt(key, -1);
        switch (value) {
            case 0:
                return false;
            case 1:
                return true;
            case 2:
                String date = AdCool.getRemoteConfig().getString(key + "T2aD7EDU", null);
                return isAfterDate(firstLaunchTime, date, defaultValue);
            default:
                return defaultValue;
        }
    }

    private void initLaunchState(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context);
        // -1 means no time has been stored yet, so this launch becomes the first one.
        firstLaunchTime = Preference.getLong2("EYvWZKPp", -1L);
        if (firstLaunchTime == -1L) {
            firstLaunchTime = System.currentTimeMillis();
            Preference.putLong2("EYvWZKPp", firstLaunchTime);
            firstLaunch = true;
        }
        // Caches the intervals right away so the interval getters never return their zero field
        // defaults after init.
        loadConfig();
    }

    /**
     * Replaces any earlier instance, so a second call drops the cached values and rereads
     * everything.
     */
    public static void init(Context context, CloudParamsDefaultValue defaults) {
        instance = new AdServerData(defaults);
        instance.initLaunchState(context);
    }

    /**
     * Checks if the reference time is after or at the specified date.
     *
     * @param referenceTime  the timestamp to compare, in milliseconds
     * @param dateString     the date string in format "yyyy-MM-dd HH:mm"
     * @param defaultValue   value to return if parsing fails
     * @return true if reference time >= specified date, false otherwise
     */
    private static boolean isAfterDate(long referenceTime, String dateString, boolean defaultValue) {
        try {
            // The date is read in the device's default time zone; a null or malformed string
            // throws, and the catch returns defaultValue.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
            long targetTime = sdf.parse(dateString).getTime();
            // An exact match counts as after, so a launch at the configured minute enables the
            // feature.
            return referenceTime >= targetTime;
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    public long getShowInterval() {
        return showInterval;
    }

    public int getMaxCount() {
        return AdCool.getRemoteConfig().getInt("PpkKSwXK", defaults.maxRetries);
    }

    public long getFirstLaunchTime() {
        return firstLaunchTime;
    }

    public long getLoadInterval() {
        return loadInterval;
    }

    public int getSplashDelay() {
        // The remote value is in seconds and becomes milliseconds, e.g. the field default 10 gives
        // 10000.
        return AdCool.getRemoteConfig().getInt("LuOYVBcg", defaults.maxCount) * 1000;
    }

    public long getRetryInterval(boolean isInitialSdk) {
        // The flag picks both the key and the default, and the value is returned without any unit
        // scaling.
        return AdCool.getRemoteConfig().getInt(isInitialSdk ? "MmY6GWaR" : "iWCt3zGZ",
                isInitialSdk ? defaults.retryIntervalB : defaults.retryIntervalA);
    }

    public long getExpireTime() {
        // Stored as a string; if it is absent or not a valid long, defaults.expireMs is used.
        String value = AdCool.getRemoteConfig().getString("SwXPpkKK", null);
        if (value != null) {
            try {
                return Long.parseLong(value);
            } catch (NumberFormatException ignored) {
            }
        }
        return defaults.expireMs;
    }

    public long getRefreshInterval() {
        return refreshInterval;
    }

    public long getRequestTimeout() {
        return requestTimeout;
    }

    public boolean isInterstitialEnabled() {
        return readBooleanConfig("6Hq29YsH", defaults.openAdEnabled);
    }

    public boolean isSplashEnabled() {
        return readBooleanConfig("S8x2wc2z", defaults.splashEnabled);
    }

    public boolean isNativeAdEnabled() {
        return readBooleanConfig("RMM6Mi7o", defaults.nativeEnabled);
    }

    public boolean isBannerAdEnabled() {
        return readBooleanConfig("suOARu9a", defaults.bannerEnabled);
    }

    public boolean isCloseOnBack() {
        // Not remote-configurable: comes straight from the defaults passed to init.
        return defaults.closeOnBack;
    }

    public boolean isFirstLaunch() {
        return firstLaunch;
    }

    /**
     * Public so callers can refresh the cache after remote config changes. The seconds are
     * multiplied by 1000L as a long, so large values don't overflow int, e.g. the default
     * loadIntervalSec 600 gives 600000 ms.
     */
    public void loadConfig() {
        requestTimeout = AdCool.getRemoteConfig().getInt("iRkmY6n9", defaults.timeoutMs);
        loadInterval = AdCool.getRemoteConfig().getInt("uR3QXgAJ", defaults.loadIntervalSec) * 1000L;
        refreshInterval = AdCool.getRemoteConfig().getInt("rqmnfQy1", defaults.cacheIntervalSec) * 1000L;
        showInterval = AdCool.getRemoteConfig().getInt("PdyGDRns", defaults.showIntervalSec) * 1000L;
    }
}
