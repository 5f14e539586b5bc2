package unnamed;

import android.text.TextUtils;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * Static reads of Firebase Remote Config values; getString falls back to the given default when
 * the value is empty.
 */
public final class RemoteConfig {

    private RemoteConfig() {
    }

    public static boolean getBoolean(String key) {
        return FirebaseRemoteConfig.getInstance().getBoolean(key);
    }

    public static long getLong(String key) {
        return FirebaseRemoteConfig.getInstance().getLong(key);
    }

    public static String getString(String key, String defaultValue) {
        String value = FirebaseRemoteConfig.getInstance().getString(key);
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }
}
