/*
 * Sends an immediate "purchase" event with a copy of the product list and the order id to the
 * analytics sink. If no sink has been set, nothing is sent.
 */
package unnamed;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Reports a completed purchase to the analytics sink given to AppInitializer.
 */
public class AnalyticsTracker {
    public static void logPurchase(List<String> products, String orderId, String purchaseToken) {
        AdProvider provider = AppInitializer.getAdProvider();
        if (provider == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("products", new ArrayList<>(products));
        bundle.putString("order_id", orderId);
        provider.logEvent("purchase", bundle, true);
    }
}
