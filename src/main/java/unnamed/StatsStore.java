package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * The downloader's statistics: events with one value, and user properties (a null value clears
 * one), sent to Firebase Analytics.
 */
public class StatsStore {

    public static void logEvent(Context context, String eventName, String key, String value) {
        Bundle params = new Bundle();
        params.putString(key, value);
        FirebaseAnalytics.getInstance(context).logEvent(eventName, params);
    }

    public static void setProperty(Context context, String name, String value) {
        FirebaseAnalytics.getInstance(context).setUserProperty(name, value);
    }
}
