/*
 * Static wrappers over android.util.Log. One-argument forms write under the fixed VPLog tag, and
 * two-argument forms use the given tag. log, debug and d write at debug level, i and info at info
 * level, and logError at error level.
 */
package unnamed;

import android.util.Log;

/**
 * The app's debug log: writes each message to the Android log under one tag.
 */
public class Logger {
    private static final String TAG = "VPLog";

    /** A log tag for the given name. */
    public static String tag(String name) {
        // tag("Player") gives "VPLog-Player", ready for the two-argument forms.
        return TAG + "-" + name;
    }

    public static void log(Object message) {
        // String.valueOf turns a null message into "null" instead of throwing.
        Log.d(TAG, String.valueOf(message));
    }

    public static void log(Object tag, Object message) {
        Log.d(String.valueOf(tag), String.valueOf(message));
    }

    public static void debug(Object message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void debug(Object tag, Object message) {
        Log.d(String.valueOf(tag), String.valueOf(message));
    }

    public static void d(Object message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void d(Object tag, Object message) {
        Log.d(String.valueOf(tag), String.valueOf(message));
    }

    public static void i(Object message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void info(Object message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void info(Object tag, Object message) {
        Log.i(String.valueOf(tag), String.valueOf(message));
    }

    public static void logError(Object message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void logScreen(Object screen) {
        Log.i(TAG, "screen: " + screen);
    }
}
