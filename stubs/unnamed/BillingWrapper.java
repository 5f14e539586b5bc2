// Stand-in for the app's Google Play Billing client wrapper: there is no store here. It connects,
// offers no products and reports no purchases, so the user is unpaid and ads stay on. Only a
// test's own call to setPaidForTest(...) makes it report a purchase.
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingWrapper {
    /** BillingClient.BillingResponseCode.BILLING_UNAVAILABLE */
    private static final int BILLING_UNAVAILABLE = 3;
    private static List<PurchaseRecord> testPurchases = Collections.emptyList();
    private PurchaseListener purchaseListener;

    /** For tests only: the purchases the stand-in store reports from now on (none = unpaid). */
    public static void setPaidForTest(List<PurchaseRecord> purchases) {
        testPurchases = new ArrayList<>(purchases);
    }

    public void setPurchaseListener(PurchaseListener listener) {
        this.purchaseListener = listener;
    }

    public void startConnection(Context context, QueryCallback callback) {
        callback.onResult(true, new ArrayList<>(testPurchases));
    }

    public void queryPurchases(QueryCallback callback) {
        callback.onResult(true, new ArrayList<>(testPurchases));
    }

    public void queryProductDetails(List<String> productIds, String productType, ProductDetailsCallback callback) {
        callback.onResult(Collections.emptyList());
    }

    /** No store to buy from: the purchase fails as "billing unavailable". */
    public void launchPurchase(Activity activity, String productId, String productType) {
        if (purchaseListener != null) {
            purchaseListener.onPurchaseFailed(new BillingResult(BILLING_UNAVAILABLE));
        }
    }

    public static PurchaseDetails parseDetails(ProductDetails details) {
        return new PurchaseDetails();
    }

    public interface ProductDetailsCallback {
        void onResult(List<ProductDetails> details);
    }

    public abstract static class PurchaseListener {
        public abstract void onPurchased(PurchaseRecord purchaseRecord);

        public abstract void onPurchaseFailed(BillingResult billingResult);
    }
}
