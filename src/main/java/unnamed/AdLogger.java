package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Debug log of the ad helpers (load, click and revenue lines) in logcat under the tag "AdLogger".
 */
public final class AdLogger {
    public static final AdLogger INSTANCE = new AdLogger();
    public static final AdLogger instance = INSTANCE;

    private static final String TAG = "AdLogger";

    private AdLogger() {
    }

    public void log(Context context, String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public void logError(Context context, Throwable error) {
        Log.e(TAG, "ad error", error);
    }

    public void logRevenue(Context context, Bundle revenue) {
        Log.d(TAG, "revenue " + revenue);
    }
}
