// Stand-in for the app's remote config server client: no server is reached, initRemote reports
// that nothing changed, and every getter returns the caller's default.
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class RemoteConfigStore {
    private static final RemoteConfigStore INSTANCE = new RemoteConfigStore();

    public static RemoteConfigStore getInstance() {
        return INSTANCE;
    }

    public void initRemote(Context context, String appId, String appKey, String channel, Callback callback) {
        if (callback != null) callback.onUnchanged();
    }

    public String getString(Context context, String key, String defaultValue) {
        return defaultValue;
    }

    public String getConfigString(Context context, String key, String defaultValue) {
        return defaultValue;
    }

    /** The whole fetched config as JSON text; nothing is fetched, so "". */
    public static String getConfig(Context context) {
        return "";
    }

    /** Local preferences the ad code keeps its click counts in. */
    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("remote_config_local", Context.MODE_PRIVATE);
    }

    public static int getScopedInt(Context context, String scope, String key, int defaultValue) {
        return defaultValue;
    }

    public static boolean getScopedBoolean(Context context, String scope, String key, boolean defaultValue) {
        return defaultValue;
    }

    public String getPreferenceString(Context context, String key, String defaultValue) {
        return defaultValue;
    }

    public int getInt(Context context, String key, int defaultValue) {
        return defaultValue;
    }

    public boolean getBoolean(Context context, String key, boolean defaultValue) {
        return defaultValue;
    }

    public interface Callback {
        void onUnchanged();

        void onSuccess(String json);

        void onFailure(Exception e);
    }
}
