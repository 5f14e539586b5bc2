/*
 * Loads and shows one Google Mobile Ads interstitial for a ClickLimitAd subclass, which supplies
 * the ad key, tag, listener and click-limit check. loadAd avoids duplicate requests with two
 * guards. The inherited loaded flag is set while a request is in flight, and the interstitialAd
 * field is non-null once an ad has arrived. showAd installs full-screen callbacks and shows the
 * ad. On dismissal or show failure it records the dismiss time and calls clearAd, so the next
 * loadAd can request again. Listener calls and AdLogger entries follow each stage, and paid events
 * are reported as interstitial revenue.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public abstract class InterstitialAdManager extends ClickLimitAd {

    /**
     * Holds the ad from a successful load until it is dismissed, fails to show, or fails to load;
     * null means nothing is ready to show.
     */
    private InterstitialAd interstitialAd;
    /**
     * Set to the wall-clock time in milliseconds whenever a shown ad is dismissed or fails to
     * show.
     */
    private long lastDismissTime;

    /**
     * True only while a loaded ad is held. This differs from isLoaded, which loadAd uses to mean a
     * request is in flight.
     */
    public boolean isLoaded2() {
        return interstitialAd != null;
    }

    /**
     * Detaching the full-screen callback before dropping the reference stops the old ad from
     * calling back into this manager. Both guards end up cleared, and any throwable is only
     * printed.
     */
    public final void clearAd() {
        try {
            if (interstitialAd != null) {
                interstitialAd.setFullScreenContentCallback(null);
            }
            interstitialAd = null;
            setLoaded(false);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final void loadAd(Context context) {
        // Returns early if a request is already running or an ad is already held, so repeated
        // calls do not start a second request.
        if (isLoaded()) {
            return;
        }
        if (isLoaded2()) {
            return;
        }

        // The application context is what the callbacks below capture, and they can run long after
        // this call returns.
        Context mContext = context.getApplicationContext();

        // When checkClickLimit returns true, no request is made and onLoadFailed is called
        // instead.
        if (checkClickLimit(mContext)) {
            onLoadFailed(mContext);
            return;
        }
        String adUnitId = getAdKey(mContext);
        AdRequest.Builder builder = new AdRequest.Builder();
        // The flag is set before the request, so a second loadAd during the request returns at the
        // isLoaded check. Both load callbacks and the catch block clear it again.
        setLoaded(true);
        try {
            LifecycleAdapter adapter = getListener();
            if (adapter != null) {
                // The listener gets onDetach when a request starts and onAttach when an ad
                // arrives.
                adapter.onDetach(mContext);
            }
            InterstitialAd.load(mContext, adUnitId, builder.build(), new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    super.onAdLoaded(interstitialAd);
                    setLoaded(false);
                    // From here isLoaded2 is true and showAd has an ad to use.
                    InterstitialAdManager.setInterstitialAd(InterstitialAdManager.this, interstitialAd);
                    LifecycleAdapter adapter2 = getListener();
                    if (adapter2 != null) {
                        adapter2.onAttach(mContext);
                    }
                    AdLogger.instance.log(mContext, getAdTag() + " onAdLoaded");

                    // Each paid event is reported with this manager's ad key, the mediation
                    // adapter class from the ad's response info, and the label INTERSTITIAL.
                    interstitialAd.setOnPaidEventListener(adValue -> {
                        reportPaidEvent(InterstitialAdManager.this, mContext, interstitialAd, adValue);
                    });
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    setLoaded(false);
                    // clearAd leaves both guards false, so a later loadAd can retry right away.
                    clearAd();
                    LifecycleAdapter adapter2 = getListener();
                    if (adapter2 != null) {
                        adapter2.onMessage(loadAdError.getMessage());
                    }
                    AdLogger.instance.log(mContext, getAdTag() + " onAdFailedToLoad errorCode " + loadAdError.getCode() + " " + loadAdError.getMessage());
                }
            });
        } catch (Exception e) {
            // Reached if load throws synchronously: only the in-flight flag is reset, and the
            // exception message goes to the listener.
            setLoaded(false);
            e.printStackTrace();
            LifecycleAdapter adapter2 = getListener();
            if (adapter2 != null) {
                adapter2.onMessage(e.getMessage());
            }
        }
        // Logged for every call that gets past the guards, whether or not the request started.
        AdLogger.instance.log(mContext, getAdTag() + " load");
    }

    public final void showAd(Activity activity) {

        Context mContext = activity.getApplicationContext();

        // With nothing loaded, the listener is only told that no ad became visible.
        if (interstitialAd == null) {
            LifecycleAdapter adapter2 = getListener();
            if (adapter2 != null) {
                adapter2.onVisibilityChanged(false);
            }
        } else {
            setLoaded(false);
            try {
                if (interstitialAd != null) {
                    // The callback must be set before show, because the SDK reports showing,
                    // impression, click and dismissal through it.
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdShowedFullScreenContent() {
                            AdDisplay.setShowing(true);
                            LifecycleAdapter adapter2 = getListener();
                            if (adapter2 != null) {
                                adapter2.onVisibilityChanged(true);
                            }
                            AdLogger.instance.log(mContext, getAdTag() + " show -> onAdShowedFullScreenContent");
                        }

                        @Override
                        public void onAdImpression() {
                            LifecycleAdapter adapter2 = getListener();
                            if (adapter2 != null) {
                                adapter2.onResume();
                            }
                            AdLogger.instance.log(mContext, getAdTag() + " onAdImpression");
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Dismissal and show failure take the same path: record the time,
                            // clear the global showing flag, drop the ad through clearAd, and call
                            // the listener's onStop.
                            setLastDismissTime(InterstitialAdManager.this, System.currentTimeMillis());
                            AdDisplay.setShowing(false);
                            clearAd();
                            LifecycleAdapter adapter2 = getListener();
                            if (adapter2 != null) {
                                adapter2.onStop();
                            }

                            AdLogger.instance.log(mContext, getAdTag() + " close -> onAdDismissedFullScreenContent");
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError p0) {

                            setLastDismissTime(InterstitialAdManager.this, System.currentTimeMillis());
                            AdDisplay.setShowing(false);
                            clearAd();
                            LifecycleAdapter adapter2 = getListener();
                            if (adapter2 != null) {
                                adapter2.onStop();
                            }
                            AdLogger.instance.log(mContext, getAdTag() + " close -> onAdFailedToShowFullScreenConten " + p0.getCode() + " " + p0.getMessage());
                        }

                        @Override
                        public void onAdClicked() {
                            LifecycleAdapter adapter2 = getListener();
                            if (adapter2 != null) {
                                adapter2.onStart();
                            }
                            AdLogger.instance.log(mContext, getAdTag() + " onAdClicked");
                            // Each click is passed to recordClick from ClickLimitAd after the
                            // listener and logger are notified.
                            recordClick(mContext);
                        }
                    });
                    interstitialAd.show(activity);
                    // The showing flag is set here right after show returns, as well as in
                    // onAdShowedFullScreenContent.
                    AdDisplay.setShowing(true);
                }
            } catch (Exception e) {
                // If setup or show throws, the ad reference is kept, but the listener hears
                // visibility false and the showing flag is cleared.
                e.printStackTrace();
                LifecycleAdapter adapter2 = getListener();
                if (adapter2 != null) {
                    adapter2.onVisibilityChanged(false);
                }
                AdDisplay.setShowing(false);
            }
        }
    }

    /**
     * Static setter that lets the anonymous load callback store the ad on its outer manager.
     */
    public static final void setInterstitialAd(InterstitialAdManager adManager, InterstitialAd ad) {
        adManager.interstitialAd = ad;
    }

    public static final void setLastDismissTime(InterstitialAdManager adManager, long time) {
        adManager.lastDismissTime = time;
    }

    /**
     * Builds the revenue report for one paid event; it reads the response info from the ad that
     * fired it.
     */
    private static void reportPaidEvent(InterstitialAdManager adManager, Context context, InterstitialAd ad, AdValue adValue) {
        adManager.reportPaidRevenue(context, adValue, adManager.getAdKey(context), ad.getResponseInfo().getMediationAdapterClassName(), "INTERSTITIAL");
    }
}
