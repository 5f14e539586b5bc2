package unnamed;

import android.content.Context;
import android.util.Log;

/**
 * Records caught exceptions and breadcrumb messages. The outside crash-report service is not called: each
 * report goes to the Android log.
 */
public class CrashReporter {
    private static final String TAG = "CrashReporter";
    private static CrashReporter instance;

    public static synchronized CrashReporter getInstance() {
        if (instance == null) {
            instance = new CrashReporter();
        }
        return instance;
    }

    public void report(Context context, Throwable throwable) {
        Log.e(TAG, "caught", throwable);
    }

    public void logException(Context context, Throwable throwable) {
        report(context, throwable);
    }

    public void reportException(Context context, Throwable throwable) {
        report(context, throwable);
    }

    public void log(Context context, String message) {
        Log.i(TAG, message);
    }
}
