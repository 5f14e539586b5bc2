/*
 * Tries the position's unit ids in order until a native ad loads. load takes the queue and
 * loadNext polls it, and each failure (an SDK error, or the daily limit) records its code and
 * moves on to the next id. A loaded ad goes through onNativeAdLoaded, which keeps it and passes
 * the view from buildView to the listener. destroy sets a flag that ends the chain and frees the
 * held ad, and an ad that arrives after destroy is destroyed at once.
 */
package com.google.android.gms.ads.ad;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.util.AdAnalytics;
import com.google.android.gms.ads.util.AdLimitUtils;

import java.util.Queue;

import maxplayer.mediaplayer.videoplayer.R;

/**
 * Walks the position's queue of native unit ids until one loads, builds the ad view from layoutId
 * and reports it; when the queue runs out the last error code is reported (-100 if nothing was
 * tried). onRelease runs when a click reaches the daily limit.
 */
public class NativeAdLoader {

    private final AdPosition position;
    private final Context context;
    private final int layoutId;
    private final int variant;
    private final boolean useLayoutCache;
    private final NativeAdListener listener;
    private final Runnable onRelease;

    /**
     * unitQueue is set by load. unitId is the id most recently polled, and the SDK callbacks read
     * it for their analytics.
     */
    private Queue<String> unitQueue;
    private String unitId;
    private NativeAd nativeAd;
    /**
     * Stays -100 when the queue holds no ids or only empty ones, because nothing else sets a code.
     */
    private int lastErrorCode = -100;
    private boolean destroyed;

    public NativeAdLoader(AdPosition position, Context context, int layoutId, int variant,
                          boolean useLayoutCache, NativeAdListener listener, Runnable onRelease) {
        this.position = position;
        this.context = context;
        this.layoutId = layoutId;
        this.variant = variant;
        this.useLayoutCache = useLayoutCache;
        this.listener = listener;
        this.onRelease = onRelease;
    }

    /**
     * load is the only entry point, since loadNext reads unitQueue, which is set here.
     */
    public void load() {
        unitQueue = position.getQueue();
        loadNext();
    }

    private void loadNext() {
        // Once destroy has run, a late SDK failure ends here instead of requesting another unit or
        // calling the listener.
        if (destroyed) {
            return;
        }
        // poll removes the id, and null means the queue is used up. For example, with ids "" and
        // "a", where "a" fails with code 3: "" is skipped, "a" sets lastErrorCode to 3, then poll
        // returns null and the listener gets onAdFailedToLoad(3).
        unitId = unitQueue.poll();
        if (unitId == null) {
            listener.onAdFailedToLoad(lastErrorCode);
            return;
        }
        // Empty ids are skipped and leave lastErrorCode unchanged.
        if (TextUtils.isEmpty(unitId)) {
            loadNext();
            return;
        }
        // Over the limit, the id is logged as failed with 3412 and no request is made. If the
        // limit still holds for the remaining ids, the listener finally gets 3412.
        if (AdLimitUtils.isDailyLimitReached()) {
            AdAnalytics.getInstance().trackFailed(position.getKey(), unitId, 3412);
            lastErrorCode = 3412;
            loadNext();
            return;
        }
        AdLoader adLoader = new AdLoader.Builder(context, unitId)
                .forNativeAd(this::onNativeAdLoaded)
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdClicked() {
                        AdAnalytics.getInstance().trackClick(position.getKey(), unitId);
                        // A click counts toward the daily limit. If this click reaches the limit,
                        // onRelease lets the owner drop the ad.
                        AdLimitUtils.recordImpression();
                        listener.onAdClicked();
                        if (AdLimitUtils.isDailyLimitReached() && onRelease != null) {
                            onRelease.run();
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        AdAnalytics.getInstance().trackFailed(position.getKey(), unitId, error.getCode());
                        // The code is stored before moving on, so the final failure report carries
                        // the last SDK error.
                        lastErrorCode = error.getCode();
                        loadNext();
                    }

                    @Override
                    public void onAdImpression() {
                        AdAnalytics.getInstance().trackImpression(position.getKey(), unitId);
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)
                        .build())
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
        AdAnalytics.getInstance().trackRequest(position.getKey(), unitId);
    }

    private void onNativeAdLoaded(NativeAd ad) {
        // After destroy the ad is freed at once, and the listener is not called.
        if (destroyed) {
            ad.destroy();
            return;
        }
        nativeAd = ad;
        AdAnalytics.getInstance().trackLoaded(position.getKey(), unitId);
        listener.onAdViewLoaded(buildView(ad));
    }

    private View buildView(NativeAd ad) {
        NativeAdView adView = new NativeAdView(context);
        // The layout is inflated against adView for its layout params but not attached, then added
        // with full width and wrapped height.
        View content = LayoutInflater.from(context).inflate(layoutId, adView, false);
        adView.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Each asset view is optional: an id the layout lacks is skipped. The call-to-action is
        // registered only if it is a TextView, and the icon only when the ad has one.
        TextView headline = content.findViewById(R.id.j);
        if (headline != null) {
            headline.setText(ad.getHeadline());
            adView.setHeadlineView(headline);
        }
        TextView body = content.findViewById(R.id.h);
        if (body != null) {
            body.setText(ad.getBody());
            adView.setBodyView(body);
        }
        View cta = content.findViewById(R.id.f);
        if (cta instanceof TextView) {
            ((TextView) cta).setText(ad.getCallToAction());
            adView.setCallToActionView(cta);
        }
        ImageView icon = content.findViewById(R.id.i);
        if (icon != null && ad.getIcon() != null) {
            icon.setImageDrawable(ad.getIcon().getDrawable());
            adView.setIconView(icon);
        }
        // Called after the asset views are registered on adView.
        adView.setNativeAd(ad);
        return adView;
    }

    public void destroy() {
        // The flag is set first so that callbacks still in flight see it.
        destroyed = true;
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }
}
