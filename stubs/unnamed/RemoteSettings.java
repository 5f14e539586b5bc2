// Stand-in for the remote (Firebase Remote Config) values the ad code reads: nothing is fetched,
// so every value is the caller's default.
package unnamed;

import org.json.JSONObject;

public class RemoteSettings {
    public static String getValue(String key, String defaultValue) {
        return defaultValue;
    }

    public static JSONObject getConfig() {
        return new JSONObject();
    }
}
