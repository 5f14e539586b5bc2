/*
 * Callback receiving a Play Billing result together with a list of purchase records.
 */
package unnamed;

import java.util.List;

public interface PurchasesCallback {
    void onPurchasesResponse(com.android.billingclient.api.BillingResult result, List<PurchaseRecord> items);
}
