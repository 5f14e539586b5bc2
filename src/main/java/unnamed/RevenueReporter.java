package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Adds each paid ad event to a running total and logs "Total_Ads_Revenue_001" each time the total
 * reaches 0.01 USD, then starts again from zero.
 */
public final class RevenueReporter {
    public static final RevenueReporter INSTANCE = new RevenueReporter();

    private static final String KEY_TOTAL = "total_ads_revenue";

    private RevenueReporter() {
    }

    public void report(Context context, Bundle revenue) {
        SharedPreferences prefs = RemoteConfigStore.getPreferences(context);
        float total = prefs.getFloat(KEY_TOTAL, 0f) + (float) revenue.getDouble("value", 0d);
        if (total >= 0.01f) {
            Bundle bundle = new Bundle();
            bundle.putDouble("value", total);
            bundle.putString("currency", "USD");
            FirebaseAnalytics.getInstance(context).logEvent("Total_Ads_Revenue_001", bundle);
            total = 0f;
        }
        prefs.edit().putFloat(KEY_TOTAL, total).apply();
    }
}
