/*
 * Stores the ad configuration's values in the app-private preferences file "ads_config". Each
 * setter opens its own editor and calls apply, so readers see the value at once while the disk
 * write happens in the background.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stored settings of the ad configuration: user, priority, app key, consent, config version and
 * the time of the next config fetch.
 */
public class AdsPrefs {
    private static final String NAME = "ads_config";

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void setUserId(Context context, String userId) {
        getPrefs(context).edit().putString("user_id", userId).apply();
    }

    public static void setPriority(Context context, int priority) {
        getPrefs(context).edit().putInt("priority", priority).apply();
    }

    public static void setAppKey(Context context, String appKey) {
        getPrefs(context).edit().putString("app_key", appKey).apply();
    }

    /**
     * The consent must not be null, because the Boolean is unboxed to a primitive for putBoolean
     * and that would throw a NullPointerException.
     */
    public static void setConsent(Context context, Boolean consent) {
        getPrefs(context).edit().putBoolean("consent", consent).apply();
    }

    public static int getConfigVersion(Context context) {
        // This reads 0 until a version has been stored; next_fetch_time below likewise reads 0
        // until it is set.
        return getPrefs(context).getInt("config_version", 0);
    }

    public static void setConfigVersion(Context context, int version) {
        getPrefs(context).edit().putInt("config_version", version).apply();
    }

    public static long getNextFetchTime(Context context) {
        return getPrefs(context).getLong("next_fetch_time", 0L);
    }
}
