/*
 * Keeps one shared set of ad settings. Each value comes from AppInitializer.getConfigProvider()
 * and falls back to the matching field of the AdConfig passed in. initialize must run before
 * getInstance returns anything but null. It creates the instance, records the first-run timestamp
 * in SharedPrefs once, and caches the timing values through loadSettings. Cached getters change
 * only when loadSettings runs again, while getRetryCount, getMaxSeconds, getLimit, getSessionLimit
 * and the flag getters query the provider on every call.
 */
package unnamed;

import android.content.Context;
import android.preference.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class AdConfigManager {
    /**
     * Null until initialize is called; each later call replaces it.
     */
    private static AdConfigManager instance;
    private final AdConfig config;
    /**
     * True only in the process that first wrote the stored timestamp; later launches leave it
     * false.
     */
    private boolean isFirstRun;
    private long firstRunTime;
    private long interval;
    private long delayMillis;
    private long timeoutMillis;
    private long expiryMillis;

    private AdConfigManager(AdConfig adConfig) {
        this.config = adConfig;
    }

    public static AdConfigManager getInstance() {
        return instance;
    }

    /**
     * Maps an integer mode to a switch. -1 (key absent) and any unknown mode give defaultValue, 0
     * gives false and 1 gives true. 2 gives true only if the first run time is at or after the
     * date stored under the key plus the fixed suffix.
     */
    private boolean readFlag(String key, boolean defaultValue) {
        int mode = AppInitializer.getConfigProvider().getInt(key, -1);
        if (mode != 0) {
            if (mode != 1) {
                if (mode != 2) {
                    return defaultValue;
                }
                return isAfterDate(this.firstRunTime, AppInitializer.getConfigProvider().getString(key + "T2aD7EDU", null), defaultValue);
            }
            return true;
        }
        return false;
    }

    private void init(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context);
        // -1 means no timestamp was ever stored, so the current time is saved once and reused on
        // every later launch.
        long storedTime = SharedPrefs.getLong2("EYvWZKPp", -1L);
        this.firstRunTime = storedTime;
        if (storedTime == -1) {
            this.firstRunTime = System.currentTimeMillis();
            SharedPrefs.putLong2("EYvWZKPp", this.firstRunTime);
            this.isFirstRun = true;
        }
        loadSettings();
    }

    /**
     * init runs after the instance is published, so getInstance already returns it while settings
     * are loading.
     */
    public static void initialize(Context context, AdConfig adConfig) {
        AdConfigManager adConfigManager = new AdConfigManager(adConfig);
        instance = adConfigManager;
        adConfigManager.init(context);
    }

    /**
     * The date is parsed as "yyyy-MM-dd HH:mm" in the default time zone, and the comparison
     * includes equality. A null or unparsable date throws, so defaultValue is returned.
     */
    private static boolean isAfterDate(long time, String date, boolean defaultValue) {
        try {
            return time >= new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(date).getTime();
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    public long getExpiryMillis() {
        return this.expiryMillis;
    }

    public int getRetryCount() {
        return AppInitializer.getConfigProvider().getInt("PpkKSwXK", this.config.retryCount);
    }

    public long getFirstRunTime() {
        return this.firstRunTime;
    }

    public long getDelayMillis() {
        return this.delayMillis;
    }

    /**
     * The provider value is in seconds and is returned as int milliseconds, for example 30 becomes
     * 30000.
     */
    public int getMaxSeconds() {
        return AppInitializer.getConfigProvider().getInt("LuOYVBcg", this.config.maxSeconds) * 1000;
    }

    /**
     * alternate selects both the provider key and the fallback field, so the two always belong to
     * the same limit.
     */
    public long getLimit(boolean alternate) {
        return AppInitializer.getConfigProvider().getInt(alternate ? "MmY6GWaR" : "iWCt3zGZ", alternate ? this.config.alternateLimit : this.config.limit);
    }

    public long getSessionLimit() {
        // Stored as text. A missing or non-numeric value falls back to the configured default.
        String string = AppInitializer.getConfigProvider().getString("SwXPpkKK", null);
        if (string != null) {
            try {
                return Long.parseLong(string);
            } catch (NumberFormatException unused) {
            }
        }
        return this.config.sessionLimit;
    }

    public long getCacheTimeoutMillis() {
        return this.timeoutMillis;
    }

    public long getIntervalMillis() {
        return this.interval;
    }

    public boolean isAdsEnabled() {
        return readFlag("6Hq29YsH", this.config.adsEnabled);
    }

    public boolean isBannerEnabled() {
        return readFlag("suOARu9a", this.config.bannerEnabled);
    }

    public boolean isInterstitialEnabled() {
        return readFlag("5O72ynv7", this.config.interstitialEnabled);
    }

    public boolean isFirstRunFlag() {
        return this.isFirstRun;
    }

    public void loadSettings() {
        // interval is stored unscaled. The three seconds values below are multiplied by 1000L, so
        // the product is computed as a long.
        this.interval = AppInitializer.getConfigProvider().getInt("iRkmY6n9", this.config.interval);
        this.delayMillis = AppInitializer.getConfigProvider().getInt("uR3QXgAJ", this.config.delaySeconds) * 1000L;
        this.timeoutMillis = AppInitializer.getConfigProvider().getInt("rqmnfQy1", this.config.timeoutSeconds) * 1000L;
        this.expiryMillis = AppInitializer.getConfigProvider().getInt("PdyGDRns", this.config.expirySeconds) * 1000L;
    }
}
