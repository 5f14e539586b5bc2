package unnamed;

import java.util.List;

/**
 * Called with a result object together with its list of items.
 */
public interface PurchasesCallback {
    void onPurchasesResponse(com.android.billingclient.api.d result, List<com.android.billingclient.api.f> items);
}
