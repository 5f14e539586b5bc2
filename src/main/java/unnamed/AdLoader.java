/*
 * Loads one ad by working through a queue of ad unit ids in order. start polls the first id and
 * sends it either to a regular AdView banner or to a native banner. Each failure records an error
 * code and polls the next id, until a unit loads or the queue runs out and the listener receives
 * the last error. A single AdListener serves every banner this loader creates, and every report to
 * AdEventReporter carries the path plus the unit currently being tried. Clicks count toward a
 * shared cooldown limit, and reaching it removes and destroys the ad.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ad.banner.NativeBannerAdmob;

import java.util.Queue;
import java.util.UUID;

public class AdLoader {

    /**
     * Sent with every report, while currentAdUnit identifies which queued unit the event belongs
     * to.
     */
    private final String adUnitPath;

    private final AdListener listenerAdapter;

    /**
     * Each poll in loadNext removes a unit, so a tried unit leaves the queue and is not retried by
     * this loader.
     */
    private final Queue<String> adUnitQueue;

    private final AdSize adSize;

    private Context context;

    private NativeBannerAdmob nativeAd;

    /**
     * Set only by the banner callbacks, and isLoaded reads it only together with bannerView;
     * native readiness comes from isAvailable instead.
     */
    private boolean loaded;

    private boolean collapsible;

    private AdView bannerView;

    private AdEventListener listener;

    private String currentAdUnit;
    /**
     * This last failure code is passed to onAdFailed once the queue is exhausted. It stays -100
     * when the queue is empty, or holds only empty strings, before any attempt has been made.
     */
    private int errorCode = -100;

    public AdLoader(Context context, AdRequestInfo adRequestInfo, AdSize adSize) {
        this.adUnitPath = adRequestInfo.getAdUnitPath();
        this.context = context;
        this.adUnitQueue = adRequestInfo.getUnitQueue();
        this.adSize = adSize;
        // Built once and set on every AdView that loadBanner creates, so its callbacks always
        // report against whichever unit currentAdUnit names at that moment.
        this.listenerAdapter = new AdListener() {

            @Override
            public void onAdClicked() {
                if (AdLoader.this.listener != null) {
                    AdLoader.this.listener.onAdClicked();
                }
                AdEventReporter.getInstance().reportClick(AdLoader.this.adUnitPath, AdLoader.this.currentAdUnit);
                // The click is counted before the limit check, so the very click that reaches the
                // limit also tears the ad down.
                AdCooldown.recordClick();
                if (AdCooldown.isLimitReached()) {
                    // The parent is looked up before destroy, because destroy nulls the views that
                    // getAdParent reads.
                    ViewParent parent = AdLoader.this.getAdParent();
                    if (parent instanceof ViewGroup) {
                        ((ViewGroup) parent).removeAllViews();
                    }
                    AdLoader.this.destroy();
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                AdEventReporter.getInstance().reportFailed(AdLoader.this.adUnitPath,
                        AdLoader.this.currentAdUnit, loadAdError.getCode());
                // The failed view is destroyed before the next unit is tried, so only one banner
                // exists at a time. Clearing loaded keeps isLoaded false during the retry.
                AdLoader.this.destroyBanner();
                AdLoader.this.loaded = false;
                AdLoader.this.errorCode = loadAdError.getCode();
                AdLoader.this.loadNext();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                AdEventReporter.getInstance().reportImpression(AdLoader.this.adUnitPath, AdLoader.this.currentAdUnit);
            }

            @Override
            public void onAdLoaded() {
                AdRevenueTracker.track(AdLoader.this.bannerView);
                AdEventReporter.getInstance().reportLoaded(AdLoader.this.adUnitPath, AdLoader.this.currentAdUnit);
                AdLoader.this.loaded = true;
                if (AdLoader.this.listener != null) {
                    AdLoader.this.listener.onAdClosed();
                }
            }
        };
    }

    private void destroyBanner() {
        AdView bannerView = this.bannerView;
        if (bannerView != null) {
            bannerView.destroy();
            this.bannerView = null;
        }
    }

    private void destroyNative() {
        NativeBannerAdmob nativeAd = this.nativeAd;
        if (nativeAd != null) {
            nativeAd.release();
            this.nativeAd = null;
        }
    }

    private void notifyFailed(int errorCode) {
        AdEventListener adEventListener = this.listener;
        if (adEventListener != null) {
            adEventListener.onAdFailed(errorCode);
        }
    }

    // Units prefixed with "android|" are served as native banners, the rest as regular banners
    private void loadAdUnit(String adUnitId) {
        // For example, "android|X" loads a native banner for unit "X", while a plain "X" loads a
        // regular AdView.
        if (adUnitId.startsWith("android|")) {
            adUnitId = adUnitId.substring("android|".length());
            loadNative(new NativeBannerAdmob(context, adUnitId));
            return;
        }
        loadBanner(adUnitId);
    }

    private void loadBanner(String adUnitId) {
        // context is null after destroy, so a load that arrives after teardown stops silently and
        // no failure is reported.
        if (this.context == null) {
            return;
        }
        // When the click limit is already reached, the unit is treated as failed with code 3412
        // and the next unit is tried.
        if (AdCooldown.isLimitReached()) {
            AdEventReporter.getInstance().reportFailed(this.adUnitPath, this.currentAdUnit, 3412);
            this.errorCode = 3412;
            loadNext();
            return;
        }
        AppInitializer.initEagerly(AppInitializer.getContext());
        try {
            this.bannerView = new AdView(context);
            this.bannerView.setAdUnitId(adUnitId);
            this.bannerView.setAdSize(this.adSize);
            this.bannerView.setAdListener(this.listenerAdapter);
            AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
            if (this.collapsible) {
                Bundle bundle = new Bundle();
                bundle.putString("collapsible", "bottom");
                bundle.putString("collapsible_request_id", UUID.randomUUID().toString());
                adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, bundle);
            }
            this.bannerView.loadAd(adRequestBuilder.build());
            AdEventReporter.getInstance().reportRequest(this.adUnitPath, this.currentAdUnit);
        } catch (Exception e) {
            // An exception while building or requesting counts as a failure of this unit only, and
            // the next id is tried.
            e.printStackTrace();
            loadNext();
        }
    }

    // Tries the next queued unit; reports the last error once the queue is exhausted
    private void loadNext() {
        this.currentAdUnit = this.adUnitQueue.poll();
        String adUnit = this.currentAdUnit;
        // A null means the queue is exhausted. Empty strings are skipped by recursing: a queue of
        // "" then "A" polls "" first and then loads "A".
        if (adUnit == null) {
            notifyFailed(this.errorCode);
        } else if (!TextUtils.isEmpty(adUnit)) {
            loadAdUnit(this.currentAdUnit);
        } else {
            loadNext();
        }
    }

    private void loadNative(NativeBannerAdmob newNativeAd) {
        NativeBannerAdmob nativeAd = this.nativeAd;
        // An earlier native ad is released unless it is this same object, so at most one native ad
        // is held.
        if (nativeAd != null && nativeAd != newNativeAd) {
            destroyNative();
        }
        newNativeAd.setListener(new NativeBannerAdmob.Listener() {
            @Override
            public void onAdClicked(NativeBannerAdmob nativeBannerAdHolderNative) {
                if (AdLoader.this.listener != null) {
                    AdLoader.this.listener.onAdClicked();
                }
            }

            @Override
            public void onAdLoaded(NativeBannerAdmob nativeBannerAdHolderNative) {
                // nativeAd is assigned only on success, so attachTo and isLoaded ignore a native
                // ad until it has loaded.
                AdLoader.this.nativeAd = nativeBannerAdHolderNative;
                if (AdLoader.this.listener != null) {
                    AdLoader.this.listener.onAdClosed();
                }
            }

            @Override
            public void onAdFailed(NativeBannerAdmob nativeBannerAdHolderNative) {
                AdLoader.this.destroyNative();
                // Native failures give no code of their own, so the fixed value 2458 is stored for
                // the final report.
                AdLoader.this.errorCode = 2458;
                AdLoader.this.loadNext();
            }
        });
    }

    public void attachTo(ViewGroup viewGroup) {
        if (viewGroup == null) {
            return;
        }
        // A banner takes precedence over a native ad; when neither exists the call does nothing.
        if (this.bannerView != null) {
            viewGroup.addView(this.bannerView);
        } else if (this.nativeAd != null) {
            this.nativeAd.attachView(viewGroup);
        }
    }

    public void destroy() {
        destroyBanner();
        destroyNative();
        // Clearing context makes any later loadBanner call return early.
        this.context = null;
    }

    public ViewParent getAdParent() {
        AdView bannerView = this.bannerView;
        if (bannerView != null) {
            return bannerView.getParent();
        }
        NativeBannerAdmob nativeAd = this.nativeAd;
        if (nativeAd != null) {
            return nativeAd.getParentView();
        }
        return null;
    }

    public boolean isLoaded() {
        if (this.bannerView != null && this.loaded) {
            return true;
        }
        // On the native path, the ad is ready only if one was kept and it reports isAvailable.
        if (this.nativeAd == null || !this.nativeAd.isAvailable()) {
            return false;
        }
        return true;
    }

    public void start() {
        loadNext();
    }

    public void setListener(AdEventListener adEventListener) {
        this.listener = adEventListener;
    }
}
