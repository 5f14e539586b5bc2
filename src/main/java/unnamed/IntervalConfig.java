/*
 * Reads an interval from ConfigProvider in minutes, defaulting to 0, and returns it in
 * milliseconds.
 */
package unnamed;

public class IntervalConfig {

    private static final String KEY_INTERVAL = StringLookup.resolve("", "");
    private static final String KEY_SECOND = StringLookup.resolve("", "");

    public static long getIntervalMillis(){
        long defaultValue = 0;
        int value = ConfigProvider.getInstance().getInt(KEY_INTERVAL, (int)defaultValue);
        // The long literal keeps the product from overflowing int; a value of 5 gives 300000.
        return value * 60000L;
    }
}
