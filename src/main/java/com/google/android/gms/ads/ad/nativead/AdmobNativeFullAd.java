/*
 * Loads a single AdMob native ad for a placement, builds a NativeAdView from a layout the caller
 * supplies, and can hand the loaded instance to another activity through an intent. requestAd
 * stores the listener and starts the AdLoader request, or defers it. NativeAdEventHandler receives
 * both the loaded ad and the AdListener events: it stores the ad in nativeAd and forwards clicks
 * and failures. getNativeView produces a view only while isAdLoaded is true, and release or a
 * failed load destroys the ad and clears the context. launchActivity registers this object in a
 * static map and writes its key into the intent, so code holding that intent can find it with
 * getAdFromIntent and drop it with removeAdFromIntent.
 */
package com.google.android.gms.ads.ad.nativead;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdCool;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ad.NativeAdListener;
import maxplayer.mediaplayer.videoplayer.R;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.util.AdAnalytics;
import com.google.android.gms.ads.util.AdLimitUtils;
import com.google.android.gms.ads.util.AdType;
import com.google.android.gms.ads.util.TaichiUtil;

import java.util.HashMap;

public class AdmobNativeFullAd {
    private final String adId;
    private final int adChoicesPlacement;

    private final String placement;
    /**
     * Cleared by release; a null context is how onNativeAdLoaded tells that this instance has
     * already been released.
     */
    private Context context;

    /**
     * Set only in onNativeAdLoaded and cleared by destroyNativeAd; isAdLoaded and buildNativeView
     * both test it for null.
     */
    private NativeAd nativeAd;

    private NativeAdListener listener;
    private AdClickListener clickListener;
    private FullScreenContentCallback fullScreenCallback;

    public AdmobNativeFullAd(String placement, String adId, Context context, int adChoicesPlacement) {
        this.placement = placement;
        this.adId = adId;
        this.context = context;
        this.adChoicesPlacement = adChoicesPlacement;
    }

    public interface AdClickListener {
        void onAdClicked();
    }

    // Ad lookup

    private static final HashMap<Integer, AdmobNativeFullAd> pendingAds = new HashMap<>();

    /**
     * Keys the ad by its hashCode and writes that int as an extra. The map entry stays until
     * removeAdFromIntent runs, so the ad and its context stay reachable until then.
     */
    private static Intent putAdInIntent(Intent intent, AdmobNativeFullAd ad) {
        int key = ad.hashCode();
        pendingAds.put(key, ad);

        intent.putExtra("lakdjfec", key);
        return intent;
    }

    public static AdmobNativeFullAd getAdFromIntent(Intent intent) {
        if (intent == null) {
            return null;
        }

        // An intent without the extra yields the default -1, which normally matches no entry, so
        // null is returned.
        return pendingAds.get(intent.getIntExtra("lakdjfec", -1));
    }

    public static void removeAdFromIntent(Intent intent) {
        if (intent != null) {
            pendingAds.remove(intent.getIntExtra("lakdjfec", -1));
        }
    }

    // Loading

    private class NativeAdEventHandler extends AdListener implements NativeAd.OnNativeAdLoadedListener {

        /**
         * The loaded ad arrives through onNativeAdLoaded instead, so this AdListener callback does
         * nothing.
         */
        @Override
        public void onAdLoaded() {

        }

        @Override
        public void onAdClicked() {
            AdAnalytics.getInstance().trackClick(adId, placement);
            if (clickListener != null) {
                clickListener.onAdClicked();
            }
            if (listener != null) {
                listener.onAdClicked();
            }

            // A click is also recorded with AdLimitUtils, whose isDailyLimitReached is what
            // BannerAd consults before loading.
            AdLimitUtils.recordImpression();
            AdCool.getInstance().onAdClicked(AdType.Native, adId);

            if (fullScreenCallback != null) {
                fullScreenCallback.onAdClicked();
            }
        }

        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            super.onAdFailedToLoad(loadAdError);
            AdAnalytics.getInstance().trackFailed(adId, placement, loadAdError.getCode());
            // Any held ad is destroyed first, and notifyLoadFailed then calls release, so the
            // instance ends with neither an ad nor a context.
            destroyNativeAd();
            notifyLoadFailed(loadAdError.getCode());
        }

        @Override
        public void onAdImpression() {
            super.onAdImpression();
            AdAnalytics.getInstance().trackImpression(adId, placement);
        }

        @Override
        public void onNativeAdLoaded(NativeAd ad) {
            TaichiUtil.attachNative(ad, adId);
            AdAnalytics.getInstance().trackLoaded(adId, placement);
            // A null context means release already ran, so an ad that arrives late is destroyed
            // rather than kept.
            if (context != null) {
                nativeAd = ad;

                if (listener != null) {
                    // Passes null because the view is built later, on demand, through
                    // getNativeView.
                    listener.onAdViewLoaded(null);
                }
            } else {
                ad.destroy();
            }
        }
    }

    private void loadNativeAd(String adId) {
        // Only one ad is held at a time, so a new request first destroys the previous one.
        if (nativeAd != null) {
            destroyNativeAd();
        }
        try {
            NativeAdEventHandler eventListener = new NativeAdEventHandler();
            // The same handler is registered both as the native-ad callback and as the AdListener,
            // so load, click, impression and failure events all reach it.
            AdLoader adLoader = new AdLoader.Builder(context, adId)
                    .forNativeAd(eventListener)
                    .withAdListener(eventListener)
                    .withNativeAdOptions(new NativeAdOptions.Builder()
                            .setReturnUrlsForImageAssets(false)
                            .setRequestMultipleImages(false)
                            .setAdChoicesPlacement(adChoicesPlacement)
                            .setMediaAspectRatio(1)
                            .build())
                    .build();
            adLoader.loadAd(new AdRequest.Builder().build());

            AdAnalytics.getInstance().trackRequest(this.adId, this.placement);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while building or starting the request is reported to the listener as
            // code 2456, and this instance is then released.
            notifyLoadFailed(2456);
        }
    }

    private void notifyLoadFailed(int errCode) {
        if (listener != null) {
            listener.onAdFailedToLoad(errCode);
        }
        release();
    }

    public void release() {
        destroyNativeAd();

        context = null;
    }

    private void destroyNativeAd() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        nativeAd = null;
    }

    public String getAdId() {
        return adId;
    }

    public boolean isAdLoaded() {
        return nativeAd != null;
    }

    public void requestAd(NativeAdListener listener) {
        this.listener = listener;
        // When AdCool.isAdmobReady() is false, the load is deferred through AdCool.n instead of running now.
        if (AdCool.isAdmobReady()) {
            loadNativeAd(placement);
        } else {
            AdCool.runAfterAdmobInit(() -> loadNativeAd(placement));
        }
    }

    public View getNativeView(int layoutId) {
        return buildNativeView(layoutId);
    }

    // View building

    private View buildNativeView(int templateId) {
        // Returns null until an ad has loaded or after release, and also when inflation fails.
        if (nativeAd == null) {
            return null;
        }

        NativeAdView adView = new NativeAdView(context);

        View contentView = null;
        try {
            // Passing the NativeAdView as parent with attachToRoot false lets the root's XML
            // layout attributes resolve without attaching the root. It is added at the end with
            // MATCH_PARENT params.
            contentView = LayoutInflater.from(context.getApplicationContext()).inflate(templateId, adView, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (contentView == null) {
            return null;
        }

        // Each of these asset views is optional in the template and is null-checked; the MediaView
        // below is not.
        TextView headline = contentView.findViewById(R.id.j);
        TextView body = contentView.findViewById(R.id.h);
        View cta = contentView.findViewById(R.id.f);
        ImageView icon = contentView.findViewById(R.id.i);
        ImageView adChoiceIcon = contentView.findViewById(R.id.e);
        if (adChoiceIcon != null) {
            adChoiceIcon.setVisibility(View.VISIBLE);
        }
        if(headline != null) {
            headline.setText(nativeAd.getHeadline());
        }
        if(body != null) {
            body.setText(nativeAd.getBody());
        }
        if(cta instanceof TextView) {
            ((TextView)cta).setText(nativeAd.getCallToAction());
        }

        MediaView mediaView = contentView.findViewById(R.id.d);
        // Images that the MediaView adds as children get adjustViewBounds, so they keep their
        // aspect ratio within the view's bounds.
        mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                if (child instanceof ImageView) {
                    ((ImageView)child).setAdjustViewBounds(true);
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {

            }
        });
        adView.setMediaView(mediaView);


        if (headline != null) {
            adView.setHeadlineView(headline);
        }
        if (body != null) {
            adView.setBodyView(body);
        }

        if (icon != null) {
            adView.setIconView(icon);

            NativeAd.Image iconImage = nativeAd.getIcon();
            if (iconImage != null && iconImage.getDrawable() != null) {
                icon.setImageDrawable(iconImage.getDrawable());
            } else {
                icon.setVisibility(View.GONE);
            }
        }

        // Each setCallToActionView call replaces the previous registration. The one that sticks is
        // the first non-null of cta, icon, body and headline in that priority, with the media view
        // as the fallback.
        adView.setCallToActionView(mediaView);
        if(headline != null) {
            adView.setCallToActionView(headline);
        }
        if(body != null) {
            adView.setCallToActionView(body);
        }
        if(icon != null) {
            adView.setCallToActionView(icon);
        }
        if(cta != null) {
            adView.setCallToActionView(cta);
        }

        // The ad is bound only after every asset view is registered, so NativeAdView attaches them
        // all to it.
        adView.setNativeAd(nativeAd);

        adView.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return adView;
    }

    // Event handlers

    public void setClickListener(AdClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setFullScreenCallback(FullScreenContentCallback fullScreenCallback) {
        this.fullScreenCallback = fullScreenCallback;
    }

    public FullScreenContentCallback getFullScreenCallback() {
        return fullScreenCallback;
    }

    // Launching activity

    public void launchActivity(Activity launcher, final Class clazz, final int flags) {
        // Without a loaded ad nothing is launched and error 2542 is reported; if starting the
        // activity throws, 2541 is reported instead.
        if (isAdLoaded()) {
            try {
                Intent intent = putAdInIntent(new Intent(launcher, clazz), this);
                intent.addFlags(flags);
                launcher.startActivity(intent);
            } catch (Exception e) {
                fullScreenCallback.onAdFailedToShowFullScreenContent(new AdError(2541, "", ""));
            }
        } else {
            fullScreenCallback.onAdFailedToShowFullScreenContent(new AdError(2542, "", ""));
        }
    }
}
