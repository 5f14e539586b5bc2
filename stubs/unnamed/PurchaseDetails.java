// Part of the Play Billing stand-in (see BillingWrapper): the price phases of a subscription.
package unnamed;

import com.android.billingclient.api.ProductDetails;

public class PurchaseDetails {
    public ProductDetails.PricingPhase primary;
    public ProductDetails.PricingPhase secondary;
}
