/*
 * Keeps one process-wide subscription state in step with the billing library through a
 * BillingWrapper. It restores the saved flag from SharedPrefs, listens for purchases, queries
 * owned purchases and product prices once connected, and passes changes to registered
 * StateListeners. init must be called first, because every path returns early while billingClient
 * is null. The queryInProgress flag, set when the connection callback arrives, gates purchase
 * launches, price queries and manual checks. Each change to the subscribed flag is written to
 * SharedPrefs, passed to SubscriptionSync and then announced.
 */
package unnamed;

import android.app.Activity;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import maxplayer.mediaplayer.videoplayer.R;

public class BillingManager {
    /**
     * Created lazily by getInstance, without locking.
     */
    private static BillingManager instance;

    private BillingWrapper billingClient;
    /**
     * Request code of the last launched purchase, echoed to listeners by notifyResult.
     */
    private int requestCode;
    private boolean initialized;

    /**
     * Listeners get this same object from addListener, so they read live values and not a
     * snapshot.
     */
    private final SubscriptionState state = new SubscriptionState();
    private LinkedList<StateListener> listeners = new LinkedList<>();

    /**
     * Seeds the in-memory flag from the saved preference and notifies listeners, so they get the
     * cached answer before any query returns. It then installs the purchase callback.
     */
    private void registerPurchaseListener() {
        if (this.billingClient == null) {
            return;
        }
        this.state.subscribed = SharedPrefs.getBoolean2(StringDecoder.decode("", ""), false);
        SubscriptionSync.sync(this.state.subscribed);
        BillingManager.this.notifyStateChanged();
        this.billingClient.setPurchaseListener(new BillingWrapper.PurchaseListener() {
            @Override
            public void onPurchased(PurchaseRecord purchaseRecord) {
                BillingWrapper billingWrapper = BillingManager.this.billingClient;
                if (billingWrapper == null) {
                    return;
                }
                // A purchase counts as a subscription when it includes either of two product ids.
                // Other purchases still trigger the notifications below but leave the flag
                // unchanged.
                if (purchaseRecord.getProducts().contains(StringDecoder.decode("", "")) || purchaseRecord.getProducts().contains(StringDecoder.decode("", ""))) {
                    SharedPrefs.putBoolean2(StringDecoder.decode("", ""), true);
                    BillingManager.this.state.subscribed = true;
                    SubscriptionSync.sync(true);
                }
                BillingManager.this.notifyStateChanged();
                BillingManager.this.notifyResult(true, 0);
                AnalyticsTracker.logPurchase(purchaseRecord.getProducts(), purchaseRecord.getOrderId(), purchaseRecord.getPurchaseToken());
            }

            @Override
            public void onPurchaseFailed(BillingResult billingResult) {
                // Failures are reported only after the connection callback has set
                // queryInProgress.
                if (BillingManager.this.state.queryInProgress && BillingManager.this.billingClient != null) {
                    BillingManager.this.notifyResult(false, billingResult.getResponseCode());
                }
            }
        });
    }

    private BillingManager() {
    }

    public static BillingManager getInstance() {
        if (instance == null) {
            instance = new BillingManager();
        }
        return instance;
    }

    /**
     * A second call returns at once. The listener is registered and the saved flag published
     * before the connection is started.
     */
    public void init() {
        if (this.initialized) {
            return;
        }
        this.initialized = true;
        this.billingClient = new BillingWrapper();
        registerPurchaseListener();

        BillingWrapper billingWrapper = this.billingClient;
        if (billingWrapper != null) {
            billingWrapper.startConnection(ApplicationState.getInstance(), new QueryCallback() {
                @Override
                public void onResult(boolean success, List<PurchaseRecord> purchases) {
                    BillingManager.this.onPurchasesQueried(success, purchases);
                }
            });
        }
    }

    /**
     * Runs from the connection callback. queryInProgress is set first because queryPurchases
     * returns early without it. On success the flag becomes true only if some returned purchase
     * holds either subscription product, and false otherwise, an empty list included. On failure
     * the saved flag is left as it was. Listeners are notified in both cases.
     */
    private void onPurchasesQueried(boolean success, List<PurchaseRecord> purchases) {
        BillingWrapper billingWrapper = this.billingClient;
        if (billingWrapper == null) {
            return;
        }
        this.state.queryInProgress = true;
        queryPurchases();
        if (success) {
            boolean subscribed = false;
            Iterator it = purchases.iterator();
            while (it.hasNext()) {
                PurchaseRecord purchase = (PurchaseRecord) it.next();
                if (purchase.getProducts().contains(StringDecoder.decode("", "")) || purchase.getProducts().contains(StringDecoder.decode("", ""))) {
                    subscribed = true;
                    break;
                }
            }
            SharedPrefs.putBoolean2(StringDecoder.decode("", ""), subscribed);
            this.state.subscribed = subscribed;
            SubscriptionSync.sync(subscribed);
        }
        BillingManager.this.notifyStateChanged();
    }

    /**
     * Does nothing until the connection callback has set queryInProgress. The request code is
     * stored before launching so that a later purchase result reports it.
     */
    public void launchSubscription(Activity activity, int requestCode) {
        BillingWrapper billingWrapper = this.billingClient;
        if (billingWrapper != null) {
            if (!this.state.queryInProgress) {
                return;
            }
            this.requestCode = requestCode;
            billingWrapper.launchPurchase(activity, StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        }
    }

    /**
     * Same as launchSubscription, but the product id is chosen by the caller.
     */
    public void launchSubscriptionWithSku(Activity activity, int requestId, String skuId) {
        BillingWrapper billingWrapper = this.billingClient;
        if (billingWrapper != null) {
            if (!this.state.queryInProgress) {
                return;
            }
            this.requestCode = requestId;
            billingWrapper.launchPurchase(activity, skuId, StringDecoder.decode("", ""));
        }
    }

    /**
     * Issues two independent product-detail queries, each for a single product. Their callbacks
     * store prices in SharedPrefs and notify no one.
     */
    private void queryPurchases() {
        if (this.billingClient != null) {
            if (!this.state.queryInProgress) {
                return;
            }

            this.billingClient.queryProductDetails(
                    Collections.singletonList(StringDecoder.decode("", "")),
                    StringDecoder.decode("", ""),
                    purchaseResult -> {
                        handleSubscriptionPurchase(purchaseResult);
                    });

            this.billingClient.queryProductDetails(
                    Collections.singletonList(StringDecoder.decode("", "")),
                    StringDecoder.decode("", ""),
                    skuResult -> {
                        handleSkuDetails(skuResult);
                    });
        }

    }


    /**
     * Uses only the first product returned and only its one-time offer. It stores the formatted
     * price under a fixed key, and the micros amount and currency code under keys derived from the
     * product id. A null or empty list, or a product without a one-time offer, stores nothing.
     */
    private static void handleSubscriptionPurchase(List<ProductDetails> purchases) {
        if (purchases != null && !purchases.isEmpty()) {
            ProductDetails p = purchases.get(0);
            ProductDetails.OneTimePurchaseOfferDetails skuDetails = p.getOneTimePurchaseOfferDetails();
            if (skuDetails != null) {
                String currencyCode = skuDetails.getFormattedPrice();
                SharedPrefs.putString2(StringDecoder.decode("", ""), currencyCode);
                SharedPrefs.putPrefixedLong(p.getProductId(), skuDetails.getPriceAmountMicros());
                SharedPrefs.putPrefixedStringAlt(p.getProductId(), skuDetails.getPriceCurrencyCode());
            }
        }
    }

    /**
     * Acts only when exactly one product is returned. From the primary pricing phase parsed by
     * BillingWrapper it stores the billing period under a fixed key, and the micros amount,
     * currency code and formatted price under product-keyed entries.
     */
    private static void handleSkuDetails(List<ProductDetails> purchases) {
        if (purchases != null && 1 == purchases.size()) {
            ProductDetails p = purchases.get(0);
            if (p != null) {
                PurchaseDetails parsed = BillingWrapper.parseDetails(p);

                ProductDetails.PricingPhase price = parsed.primary;
                if (price != null) {
                    String currencyCode = price.getBillingPeriod();
                    SharedPrefs.putString2(StringDecoder.decode("", ""), currencyCode);
                    SharedPrefs.putPrefixedLong(p.getProductId(), parsed.primary.getPriceAmountMicros());
                    SharedPrefs.putPrefixedStringAlt(p.getProductId(), parsed.primary.getPriceCurrencyCode());
                    String formatted = parsed.primary.getFormattedPrice();
                    SharedPrefs.putPrefixedString(p.getProductId(), formatted);
                }

                price = parsed.secondary;
                // The secondary phase's formatted price is written even when it is null because
                // there is no secondary phase.
                String currencyCode = (price != null) ? price.getFormattedPrice() : null;
                SharedPrefs.putString2(StringDecoder.decode("", ""), currencyCode);
            }
        }
    }

    /**
     * Both price getters read a cached string from SharedPrefs, with a default when nothing has
     * been stored.
     */
    public String getMonthlyPrice() {
        return SharedPrefs.getString2(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
    }

    public String getYearlyPrice() {
        return SharedPrefs.getString2(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
    }

    /**
     * Manual re-check. If the client is not connected yet, it only shows an error toast and never
     * calls subscribeResult.
     */
    public void checkSubscription(SubscribeCallback subscribeResult) {
        if (this.billingClient != null && this.state.queryInProgress) {
            this.billingClient.queryPurchases(new QueryCallback() {
                @Override
                public void onResult(boolean success, List<PurchaseRecord> purchases) {
                    BillingManager.this.handleSubscriptionCheck(subscribeResult, success, purchases);
                }
            });
            return;
        }
        ToastUtils.showToastRes(R.string.wz);
    }

    /**
     * Shows a toast for the outcome. It writes, syncs and notifies only when the fresh result
     * differs from the current flag, so a repeated check with no change sends no event.
     */
    private void handleSubscriptionCheck(SubscribeCallback subscribeResult, boolean success, List<PurchaseRecord> purchases) {
        if (this.billingClient == null) {
            return;
        }
        if (success) {
            boolean subscribed = false;
            for (PurchaseRecord p : purchases) {
                if (p.getProducts().contains(StringDecoder.decode("", "")) || p.getProducts().contains(StringDecoder.decode("", ""))) {
                    subscribed = true;
                    break;
                }
            }
            if (subscribed) {
                ToastUtils.showToastRes(R.string.x0);
                if (!this.state.isActive()) {
                    SharedPrefs.putBoolean2(StringDecoder.decode("", ""), true);
                    this.state.subscribed = true;
                    SubscriptionSync.sync(true);
                    BillingManager.this.notifyStateChanged();
                }
            } else {
                ToastUtils.showToast(ApplicationState.getAppContext().getString(R.string.vc, ApplicationState.getAppContext().getString(R.string.bq)));
                if (this.state.isActive()) {
                    SharedPrefs.putBoolean2(StringDecoder.decode("", ""), false);
                    this.state.subscribed = false;
                    SubscriptionSync.sync(false);
                    BillingManager.this.notifyStateChanged();
                }
            }
        } else {
            ToastUtils.showToastRes(R.string.wz);
        }
        // The callback receives the query's success, not whether the user is subscribed.
        if (subscribeResult != null) {
            subscribeResult.onResult(success);
        }
    }

    /**
     * Listeners are called in registration order on the calling thread and receive the shared
     * state object itself.
     */
    private void notifyStateChanged() {
        for (StateListener l : this.listeners) {
            l.onSubscriptionStateChanged(this.state);
        }
    }

    private void notifyResult(boolean passed, int errorCode) {
        for (StateListener l : this.listeners) {
            l.onBillingStateChanged(this.requestCode, passed, errorCode);
        }
    }

    public interface StateListener {
        void onSubscriptionStateChanged(SubscriptionState subscriptionState);

        void onBillingStateChanged(int requestCode, boolean success, int errorCode);
    }

    /**
     * Duplicates are added again and then get each event twice. removeListener drops one
     * occurrence per call.
     */
    public SubscriptionState addListener(StateListener listener) {
        this.listeners.add(listener);
        return this.state;
    }

    public void removeListener(StateListener listener) {
        this.listeners.remove(listener);
    }

    /**
     * Its fields are written directly by BillingManager, while outside code can only read
     * isActive.
     */
    public static class SubscriptionState {
        /**
         * Set to true in onPurchasesQueried and never set back to false in this class.
         */
        private boolean queryInProgress;
        private boolean subscribed;

        private SubscriptionState() {
        }

        public boolean isActive() {
            return this.subscribed;
        }
    }

    public interface SubscribeCallback {
        void onResult(boolean passed);
    }
}
