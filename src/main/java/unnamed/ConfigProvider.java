/*
 * Singleton that answers ConfigProvider2 lookups from RemoteSettings. Strings come from
 * RemoteSettings.getValue or the config object's optString, and ints from optInt, each falling
 * back to the caller's default.
 */
package unnamed;

public class ConfigProvider implements ConfigProvider2 {

    private static final ConfigProvider INSTANCE = new ConfigProvider();

    public static ConfigProvider getInstance() {
        return INSTANCE;
    }

    /**
     * Leaves the singleton alone and only reloads settings through AdConfigManager.
     */
    public static void reset() {
        AdConfigManager.getInstance().loadSettings();
    }

    @Override
    public String getStringValue(String key, String defaultValue) {
        return RemoteSettings.getValue(key, defaultValue);
    }

    @Override
    public int getInt(String paramName, int defaultValue) {
        return RemoteSettings.getConfig().optInt(paramName, defaultValue);
    }

    @Override
    public String getString(String paramName, String defaultValue) {
        return RemoteSettings.getConfig().optString(paramName, defaultValue);
    }

}
