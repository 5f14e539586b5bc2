// Part of the Play Billing stand-in (see BillingWrapper): answer of a purchases query.
package unnamed;

import java.util.List;

public interface QueryCallback {
    void onResult(boolean success, List<PurchaseRecord> purchases);
}
