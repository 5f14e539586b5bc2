package unnamed;

/**
 * Callback for billing client events.
 */
public interface BillingCallback {

    /**
     * @param billingResult The result passed by the billing client.
     */
    void onBillingResult(com.android.billingclient.api.BillingResult billingResult);

    void onServiceDisconnected();
}
