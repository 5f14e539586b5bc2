/*
 * Static get and put helpers over one SharedPreferences file, opened through AdCool.getContext().
 * Writes use apply(), so a read right after a put sees the new value while the disk write finishes
 * later. AdServerData keeps the first-launch time here.
 */
package com.google.android.gms.ads.data;

import android.content.SharedPreferences;

import com.google.android.gms.ads.AdCool;

public class Preference {
    public static boolean containsKey(String key) {
        // Tells a stored value apart from an absent one, which the getters can't do when the
        // stored value equals the default.
        return getPrefs().contains(key);
    }

    private static SharedPreferences.Editor getEditor() {
        return getPrefs().edit();
    }

    public static float getFloat2(String key, float defaultValue) {
        return getPrefs().getFloat(key, defaultValue);
    }

    public static int getInt2(String key, int defaultValue) {
        return getPrefs().getInt(key, defaultValue);
    }

    public static long getLong2(String key, long defaultValue) {
        // As with the other getters, reading a key stored with a different type throws
        // ClassCastException.
        return getPrefs().getLong(key, defaultValue);
    }

    private static SharedPreferences getPrefs() {
        // The file is reopened on every call, so each accessor depends on the context returned by
        // AdCool.getContext().
        return AdCool.getContext().getSharedPreferences("T1ldS0jv", 0);
    }

    public static String getString2(String key, String defaultValue) {
        return getPrefs().getString(key, defaultValue);
    }

    public static void putFloat2(String key, float value) {
        getEditor().putFloat(key, value).apply();
    }

    public static void putInt2(String key, int value) {
        getEditor().putInt(key, value).apply();
    }

    public static void putLong2(String key, long value) {
        // apply() doesn't report failure, so a write lost before it reaches disk goes unnoticed.
        getEditor().putLong(key, value).apply();
    }

    public static void putString2(String key, String value) {
        getEditor().putString(key, value).apply();
    }
}
