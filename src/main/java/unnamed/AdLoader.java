package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.google.ads.mediation.admob.AdMobAdapter;

import java.util.Queue;
import java.util.UUID;

/**
 * Loads one ad from a queue of ad units. Each failure falls through to the next unit until one
 * loads or the queue runs out.
 */
public class AdLoader {

    private final String adUnitPath;

    private final AdListener2 listenerAdapter;

    private final Queue<String> adUnitQueue;

    private final BannerSize adSize;

    private Context context;

    private NativeBannerAd nativeAd;

    private boolean loaded;

    private boolean collapsible;

    private BannerView bannerView;

    private AdEventListener listener;

    private String currentAdUnit;
    /**
     * Reported as-is if the queue is empty before any attempt records an error.
     */
    private int errorCode = -100;

    public AdLoader(Context context, AdRequestInfo adRequestInfo, BannerSize adSize) {
        this.adUnitPath = adRequestInfo.getAdUnitPath();
        this.context = context;
        this.adUnitQueue = adRequestInfo.getAdUnitQueue();
        this.adSize = adSize;
        this.listenerAdapter = new AdListener2() {

            @Override
            public void onAdClicked() {
                if (AdLoader.this.listener != null) {
                    AdLoader.this.listener.onAdClicked();
                }
                AdEventReporter.getInstance().reportClick(AdLoader.this.adUnitPath, AdLoader.this.currentAdUnit);
                // The click is counted before the limit check, so the click that reaches the limit
                // removes and destroys the ad at once.
                AdCooldown.recordClick();
                if (AdCooldown.isLimitReached()) {
                    ViewParent parent = AdLoader.this.getAdParent();
                    if (parent instanceof ViewGroup) {
                        ((ViewGroup) parent).removeAllViews();
                    }
                    AdLoader.this.destroy();
                }
            }

            @Override
            public void onAdFailedToLoad(AdLoadError loadAdError) {
                AdEventReporter.getInstance().reportFailed(AdLoader.this.adUnitPath,
                        AdLoader.this.currentAdUnit, loadAdError.getCode());
                // The failed banner is released before the next unit is tried, so at most one
                // banner view exists.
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
                    // Load success is delivered through onAdClosed, both here and for native ads.
                    AdLoader.this.listener.onAdClosed();
                }
            }
        };
    }

    private void destroyBanner() {
        BaseBannerView bannerView = this.bannerView;
        if (bannerView != null) {
            bannerView.destroy();
            this.bannerView = null;
        }
    }

    private void destroyNative() {
        NativeBannerAd nativeAd = this.nativeAd;
        if (nativeAd != null) {
            nativeAd.destroy();
            this.nativeAd = null;
        }
    }

    private void notifyFailed(int i) {
        AdEventListener adEventListener = this.listener;
        if (adEventListener != null) {
            adEventListener.onAdFailed(i);
        }
    }

    // Units prefixed with "android|" are served as native banners, the rest as regular banners
    private void loadAdUnit(String str) {
        if (str.startsWith("android|")) {
            // The prefix is stripped so the native ad receives the bare unit id.
            str = str.substring("android|".length());
            loadNative(new NativeBannerAd(context, str));
            return;
        }
        loadBanner(str);
    }

    private void loadBanner(String str) {
        // After destroy() clears the context, pending loads stop without notifying the listener.
        if (this.context == null) {
            return;
        }
        // Once the click limit is reached, banner units are skipped with error 3412 and never
        // requested. Native units are not checked here.
        if (AdCooldown.isLimitReached()) {
            AdEventReporter.getInstance().reportFailed(this.adUnitPath, this.currentAdUnit, 3412);
            this.errorCode = 3412;
            loadNext();
            return;
        }
        AppInitializer.initEagerly(AppInitializer.getContext());
        try {
            this.bannerView = new BannerView(context);
            this.bannerView.setAdUnitId(str);
            this.bannerView.setAdSize(this.adSize);
            this.bannerView.setAdListener(this.listenerAdapter);
            BannerRequest.Builder adRequestBuilder = new BannerRequest.Builder();
            if (this.collapsible) {
                Bundle bundle = new Bundle();
                bundle.putString("collapsible", "bottom");
                // A new random request id is generated for each request.
                bundle.putString("collapsible_request_id", UUID.randomUUID().toString());
                adRequestBuilder.addNetworkExtras(AdMobAdapter.class, bundle);
            }
            this.bannerView.load(adRequestBuilder.build());
            AdEventReporter.getInstance().reportRequest(this.adUnitPath, this.currentAdUnit);
        } catch (Exception e) {
            e.printStackTrace();
            loadNext();
        }
    }

    // Tries the next queued unit; reports the last error once the queue is exhausted
    private void loadNext() {
        this.currentAdUnit = this.adUnitQueue.poll();
        String str = this.currentAdUnit;
        // A null from poll means the queue is exhausted.
        if (str == null) {
            notifyFailed(this.errorCode);
        } else if (!TextUtils.isEmpty(str)) {
            loadAdUnit(this.currentAdUnit);
        } else {
            loadNext();
        }
    }

    private void loadNative(NativeBannerAd newNativeAd) {
        NativeBannerAd nativeAd = this.nativeAd;
        // Reloading the same instance keeps it; a different previous native ad is destroyed first.
        if (nativeAd != null && nativeAd != newNativeAd) {
            destroyNative();
        }
        newNativeAd.load(new NativeBannerAd.Callback() {
            @Override
            public void onClicked(NativeBannerAd nativeBannerAdHolderNative) {
                if (AdLoader.this.listener != null) {
                    AdLoader.this.listener.onAdClicked();
                }
            }

            @Override
            public void onLoaded(NativeBannerAd nativeBannerAdHolderNative) {
                AdLoader.this.nativeAd = nativeBannerAdHolderNative;
                if (AdLoader.this.listener != null) {
                    AdLoader.this.listener.onAdClosed();
                }
            }

            @Override
            public void onFailed(NativeBannerAd nativeBannerAdHolderNative) {
                AdLoader.this.destroyNative();
                // Native failures carry no code, so the fixed code 2458 is recorded.
                AdLoader.this.errorCode = 2458;
                AdLoader.this.loadNext();
            }
        });
    }

    public void attachTo(ViewGroup viewGroup) {
        if (viewGroup == null) {
            return;
        }
        // A banner takes precedence over a native ad if both exist.
        if (this.bannerView != null) {
            viewGroup.addView(this.bannerView);
        } else if (this.nativeAd != null) {
            this.nativeAd.showIn(viewGroup);
        }
    }

    public void destroy() {
        destroyBanner();
        destroyNative();
        // With the context cleared, later banner loads return early.
        this.context = null;
    }

    public ViewParent getAdParent() {
        BaseBannerView bannerView = this.bannerView;
        if (bannerView != null) {
            return bannerView.getParent();
        }
        NativeBannerAd nativeAd = this.nativeAd;
        if (nativeAd != null) {
            return nativeAd.getParent();
        }
        return null;
    }

    public boolean isLoaded() {
        // A banner counts as loaded only after onAdLoaded; a native ad relies on its own isLoaded.
        if (this.bannerView != null && this.loaded) {
            return true;
        }
        if (this.nativeAd == null || !this.nativeAd.isLoaded()) {
            return false;
        }
        return true;
    }

    /**
     * Tried units are removed from the queue, so a second start resumes with the remaining units,
     * not the first one.
     */
    public void start() {
        loadNext();
    }

    public void setListener(AdEventListener adEventListener) {
        this.listener = adEventListener;
    }
}
