/*
 * Gives static access to the application's default SharedPreferences, which are looked up on every
 * call through ApplicationState.getAppContext(), so that context must be available before any
 * method runs. A typed getter returns the caller's default when its key is missing. A typed setter
 * writes through an editor with apply(), which updates memory at once and writes to disk in the
 * background. The prefixed variants build a key by prepending a string from StringDecoder.decode
 * to the caller's key, and the prefKey constants are decoded the same way, once, when the class
 * initializes.
 */
package unnamed;

import android.preference.PreferenceManager;

public class SharedPrefs {
    /**
     * These fields take their values from a method call, so they are not compile-time constants.
     * Other classes read them at run time instead of inlining them, and the first read of any one
     * runs the decoding of all 71.
     */
    public static final String prefKey1 = StringDecoder.decode("", "");
    public static final String prefKey2 = StringDecoder.decode("", "");
    public static final String prefKey3 = StringDecoder.decode("", "");
    public static final String prefKey4 = StringDecoder.decode("", "");
    public static final String prefKey5 = StringDecoder.decode("", "");
    public static final String prefKey6 = StringDecoder.decode("", "");
    public static final String prefKey7 = StringDecoder.decode("", "");
    public static final String prefKey8 = StringDecoder.decode("", "");
    public static final String prefKey9 = StringDecoder.decode("", "");
    public static final String prefKey10 = StringDecoder.decode("", "");
    public static final String prefKey11 = StringDecoder.decode("", "");
    public static final String prefKey12 = StringDecoder.decode("", "");
    public static final String prefKey13 = StringDecoder.decode("", "");
    public static final String prefKey14 = StringDecoder.decode("", "");
    public static final String prefKey15 = StringDecoder.decode("", "");
    public static final String prefKey16 = StringDecoder.decode("", "");
    public static final String prefKey17 = StringDecoder.decode("", "");
    public static final String prefKey18 = StringDecoder.decode("", "");
    public static final String prefKey19 = StringDecoder.decode("", "");
    public static final String prefKey20 = StringDecoder.decode("", "");
    public static final String prefKey21 = StringDecoder.decode("", "");
    public static final String prefKey22 = StringDecoder.decode("", "");
    public static final String prefKey23 = StringDecoder.decode("", "");
    public static final String prefKey24 = StringDecoder.decode("", "");
    public static final String prefKey25 = StringDecoder.decode("", "");
    public static final String prefKey26 = StringDecoder.decode("", "");
    public static final String prefKey27 = StringDecoder.decode("", "");
    public static final String prefKey28 = StringDecoder.decode("", "");
    public static final String prefKey29 = StringDecoder.decode("", "");
    public static final String prefKey30 = StringDecoder.decode("", "");
    public static final String prefKey31 = StringDecoder.decode("", "");
    public static final String prefKey32 = StringDecoder.decode("", "");
    public static final String prefKey33 = StringDecoder.decode("", "");
    public static final String prefKey34 = StringDecoder.decode("", "");
    public static final String prefKey35 = StringDecoder.decode("", "");
    public static final String prefKey36 = StringDecoder.decode("", "");
    public static final String prefKey37 = StringDecoder.decode("", "");
    public static final String prefKey38 = StringDecoder.decode("", "");
    public static final String prefKey39 = StringDecoder.decode("", "");
    public static final String prefKey40 = StringDecoder.decode("", "");
    public static final String prefKey41 = StringDecoder.decode("", "");
    public static final String prefKey42 = StringDecoder.decode("", "");
    public static final String prefKey43 = StringDecoder.decode("", "");
    public static final String prefKey44 = StringDecoder.decode("", "");
    public static final String prefKey45 = StringDecoder.decode("", "");
    public static final String prefKey46 = StringDecoder.decode("", "");
    public static final String prefKey47 = StringDecoder.decode("", "");
    public static final String prefKey48 = StringDecoder.decode("", "");
    public static final String prefKey49 = StringDecoder.decode("", "");
    public static final String prefKey50 = StringDecoder.decode("", "");
    public static final String prefKey51 = StringDecoder.decode("", "");
    public static final String prefKey52 = StringDecoder.decode("", "");
    public static final String prefKey53 = StringDecoder.decode("", "");
    public static final String prefKey54 = StringDecoder.decode("", "");
    public static final String prefKey55 = StringDecoder.decode("", "");
    public static final String prefKey56 = StringDecoder.decode("", "");
    public static final String prefKey57 = StringDecoder.decode("", "");
    public static final String prefKey58 = StringDecoder.decode("", "");
    public static final String prefKey59 = StringDecoder.decode("", "");
    public static final String prefKey60 = StringDecoder.decode("", "");
    public static final String prefKey61 = StringDecoder.decode("", "");
    public static final String prefKey62 = StringDecoder.decode("", "");
    public static final String prefKey63 = StringDecoder.decode("", "");
    public static final String prefKey64 = StringDecoder.decode("", "");
    public static final String prefKey65 = StringDecoder.decode("", "");
    public static final String prefKey66 = StringDecoder.decode("", "");
    public static final String prefKey67 = StringDecoder.decode("", "");
    public static final String prefKey68 = StringDecoder.decode("", "");
    public static final String prefKey69 = StringDecoder.decode("", "");
    public static final String prefKey70 = StringDecoder.decode("", "");
    public static final String prefKey71 = StringDecoder.decode("", "");

    /**
     * Checks presence only, so a key stored with any type counts.
     */
    public static boolean contains2(String key) {
        return PreferenceManager.getDefaultSharedPreferences(ApplicationState.getAppContext()).contains(key);
    }

    public static String getPrefixedString(String key) {
        // Returns null when the prefixed key is absent, and the prefix is decoded again on each
        // call.
        return getString2(StringDecoder.decode("", "") + key, null);
    }

    public static boolean getBoolean2(String key, boolean defValue) {
        // SharedPreferences throws ClassCastException, rather than returning defValue, when the
        // key holds a value of another type, and the same holds for each typed getter here.
        return PreferenceManager.getDefaultSharedPreferences(ApplicationState.getAppContext()).getBoolean(key, defValue);
    }

    public static float getFloat2(String key, float defValue) {
        return PreferenceManager.getDefaultSharedPreferences(ApplicationState.getAppContext()).getFloat(key, defValue);
    }

    public static int getInt2(String key, int defValue) {
        return PreferenceManager.getDefaultSharedPreferences(ApplicationState.getAppContext()).getInt(key, defValue);
    }

    public static long getLong2(String key, long defValue) {
        return PreferenceManager.getDefaultSharedPreferences(ApplicationState.getAppContext()).getLong(key, defValue);
    }

    public static String getStringWithPrefix(String key) {
        // Same null default as getPrefixedString, with its own prefix decoded on each call.
        return getString2(StringDecoder.decode("", "") + key, null);
    }

    public static long getPrefixedLong(String key) {
        // -1 is the result for an absent key, so a stored -1 reads the same as no value.
        return getLong2(StringDecoder.decode("", "") + key, -1L);
    }

    public static String getString2(String key, String defValue) {
        // defValue is returned only for a missing key, so a stored empty string comes back as it
        // is.
        return PreferenceManager.getDefaultSharedPreferences(ApplicationState.getAppContext()).getString(key, defValue);
    }

    public static void putBoolean2(String key, boolean value) {
        // Each put opens its own editor, so several puts are applied one at a time, not as a
        // single batch.
        PreferenceManager.getDefaultSharedPreferences(ApplicationState.getAppContext()).edit().putBoolean(key, value).apply();
    }

    public static void putFloat2(String key, float value) {
        PreferenceManager.getDefaultSharedPreferences(ApplicationState.getAppContext()).edit().putFloat(key, value).apply();
    }

    public static void putInt2(String key, int value) {
        PreferenceManager.getDefaultSharedPreferences(ApplicationState.getAppContext()).edit().putInt(key, value).apply();
    }

    public static void putLong2(String key, long value) {
        PreferenceManager.getDefaultSharedPreferences(ApplicationState.getAppContext()).edit().putLong(key, value).apply();
    }

    public static void putString2(String key, String value) {
        // A null value removes the key, because the Android editor treats putString with null as
        // remove.
        PreferenceManager.getDefaultSharedPreferences(ApplicationState.getAppContext()).edit().putString(key, value).apply();
    }

    public static void remove2(String key) {
        // Removing a key that is not present leaves the preferences unchanged.
        PreferenceManager.getDefaultSharedPreferences(ApplicationState.getAppContext()).edit().remove(key).apply();
    }

    public static void putPrefixedString(String key, String value) {
        // The prefix is decoded on every call, not cached, and then joined in front of the
        // caller's key.
        putString2(StringDecoder.decode("", "") + key, value);
    }

    public static void putPrefixedStringAlt(String key, String value) {
        // Builds its key from its own decode call, so whether it writes the same keys as
        // putPrefixedString depends on what the two decodes return.
        putString2(StringDecoder.decode("", "") + key, value);
    }

    public static void putPrefixedLong(String key, long value) {
        // The -1 that getPrefixedLong returns for an absent key can be stored here too.
        putLong2(StringDecoder.decode("", "") + key, value);
    }
}
