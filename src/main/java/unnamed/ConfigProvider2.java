package unnamed;

/**
 * Remote values read by the ad code, each with the caller's default when nothing was fetched.
 */
public interface ConfigProvider2 {
    String getString(String key, String defaultValue);

    String getStringValue(String key, String defaultValue);

    int getInt(String key, int defaultValue);
}
