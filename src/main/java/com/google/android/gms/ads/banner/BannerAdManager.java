/*
 * Keeps two BannerAd slots for one ad position: bannerAd, the ad currently loading, and loadedAd,
 * the most recent ad that loaded. BannerAd calls back notifyLoaded, notifyFailed, notifyClicked
 * and clearAd, and the load, failure and click events are forwarded to the single
 * BannerAdListener. refresh and auto-refresh both start loads through loadNewAd, and a newly
 * loaded ad replaces and destroys the previous loadedAd.
 */
package com.google.android.gms.ads.banner;

import android.view.ViewGroup;

public class BannerAdManager {
    private final BannerAdManagerData data;

    private BannerAd loadedAd;
    private BannerAd bannerAd;

    private BannerAdListener listener;

    BannerAdManager(BannerAdManagerData data) {
        this.data = data;
    }

    public BannerAd getAvailableAd() {
        if (loadedAd != null && loadedAd.isReady()) {
            if (!loadedAd.isExpired()) {
                return loadedAd;
            } else {
                // destroy calls back clearAd, which nulls loadedAd, so an expired ad is dropped
                // and null is returned.
                loadedAd.destroy();
            }
        }
        return null;
    }

    void notifyClicked(BannerAd ad) {
        if (listener != null) {
            listener.onAdClicked(ad);
        }
    }

    void clearAd(BannerAd ad) {
        if (loadedAd == ad) {
            this.loadedAd = null;
        }
        if (bannerAd == ad) {
            this.bannerAd = null;
        }
    }

    void notifyFailed(BannerAd ad, int errorCode) {
        if (bannerAd == ad) {
            bannerAd = null;
        }
        if (listener != null) {
            listener.onAdFailed(ad, errorCode);
        }
    }

    void notifyLoaded(BannerAd ad) {
        BannerAd lastAd = loadedAd;
        if (lastAd != null && lastAd != ad) {
            // The previous ad is removed from its container and destroyed before the new one takes
            // its slot; a repeated notify for the same ad skips this step.
            lastAd.detachFrom((ViewGroup) lastAd.getParentView());
            loadedAd.destroy();
        }
        loadedAd = ad;
        if (bannerAd == ad) {
            bannerAd = null;
        }
        if (listener != null) {
            listener.onAdLoaded(ad);
        }
    }

    public void refresh() {
        if (getAvailableAd() == null) {
            loadNewAd();
        }
    }

    void loadNewAd() {
        if (bannerAd != null) {
            // A pending load that is not yet ready makes this a no-op. Otherwise the old pending
            // ad is detached and destroyed, and a fresh BannerAd starts from the position's queue.
            if (!bannerAd.isReady()) {
                if (bannerAd != loadedAd) {
                    // still loading an ad, no need to refresh
                    return;
                }
            }
        }
        if (bannerAd != null) {
            bannerAd.detachFrom((ViewGroup) bannerAd.getParentView());
            bannerAd.destroy();
        }
        bannerAd = new BannerAd(BannerAdManager.this, data);
        bannerAd.load();
    }

    public void removeListener(BannerAdListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    public void setListener(BannerAdListener listener) {
        this.listener = listener;
    }
}
