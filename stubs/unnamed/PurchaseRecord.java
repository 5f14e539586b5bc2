// Part of the Play Billing stand-in (see BillingWrapper): one purchase as the store reports it.
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class PurchaseRecord {
    private final List<String> products;
    private final String orderId;
    private final String purchaseToken;

    public PurchaseRecord(List<String> products, String orderId, String purchaseToken) {
        this.products = new ArrayList<>(products);
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
    }

    public List<String> getProducts() {
        return products;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
