/*
 * Holds one loaded app-open ad at a time and shows it once. On success, load stores the ad from
 * AppOpenAdWrapper, stamps loadTime and registers this holder in SimpleAdOpenAdCache. show plays
 * the ad only while isAdAvailable holds, and on dismiss or show failure it drops the ad and clears
 * that cache. The listener field is read when each callback fires, so removeListener can silence a
 * pending load.
 */
package com.google.android.gms.ads.open;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.AdCool;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.ad.full.NoFullAdChecker;

public class SingleNoCacheAppOpenAd {

	private AppOpenLoadListener listener;
	private AppOpenAdWrapper appOpenAd = null;
	boolean showing = false;
	private long loadTime = 0;

	/**
	 * Clears only when the same listener instance is passed, so an older caller cannot detach a
	 * listener set by a later load.
	 */
	public void removeListener(AppOpenLoadListener listener) {
		if (listener == this.listener) {
			this.listener = null;
		}
	}

	public boolean isAdAvailable() {
		// Example: with a cooldownMs of 30 seconds, an ad loaded 10 seconds ago is available; once
		// its age passes cooldownMs the stored ad counts as absent.
		return appOpenAd != null &&
				System.currentTimeMillis() - loadTime <= AppOpenAd.cooldownMs;
	}

	public void load(String adUnitId, AppOpenLoadListener listener,
					 String placement) {
		this.listener = listener;

		Context context = AdCool.getContext();
		// When this check is true no request is made, and the listener's onLoadStart is posted
		// after 1000 ms instead.
		if (NoFullAdChecker.isNoFullAd()) {
			if (this.listener != null) {
				AdCool.getInstance().postTask(this.listener::onLoadStart, 1000L);
			}
			return;
		}

		if (TextUtils.isEmpty(adUnitId)) {
			if (this.listener != null) {
				this.listener.onLoadStart();
			}
			return;
		}

		AppOpenAdWrapper.AppOpenAdLoadCallback callback = new AppOpenAdWrapper.AppOpenAdLoadCallback() {

			@Override
			public void onAdLoaded2(AppOpenAdWrapper ad) {
				appOpenAd = ad;
				SimpleAdOpenAdCache.getInstance().setCachedAd(SingleNoCacheAppOpenAd.this);
				loadTime = System.currentTimeMillis();

				if (SingleNoCacheAppOpenAd.this.listener != null) {
					SingleNoCacheAppOpenAd.this.listener.onLoadEnd();
				}
			}

			@Override
			public void onAdFailed(int errorCode) {
				if (SingleNoCacheAppOpenAd.this.listener != null) {
					SingleNoCacheAppOpenAd.this.listener.onLoadStart();
				}
			}
		};

		AppOpenAdWrapper.load(context, adUnitId, placement, callback);
	}

	public void show(Activity activity, OnShowAdCompleteListener
			completeListener) {
		if (!isAdAvailable()) {
			completeListener.onShowAdComplete();
			return;
		}

		// The callback is installed before show so dismissal and show-failure events reach it;
		// both paths end the same way and always call completeListener.
		appOpenAd.setFullScreenCallback(new FullScreenContentCallback() {
			@Override
			public void onAdDismissedFullScreenContent() {
				if (appOpenAd != null) {
					appOpenAd.setFullScreenCallback(null);
				}
				appOpenAd = null;

				showing = false;
				SimpleAdOpenAdCache.getInstance().clearCache();
				completeListener.onShowAdComplete();
			}

			@Override
			public void onAdFailedToShowFullScreenContent(AdError adError) {
				if (appOpenAd != null) {
					appOpenAd.setFullScreenCallback(null);
				}
				appOpenAd = null;

				showing = false;
				SimpleAdOpenAdCache.getInstance().clearCache();
				completeListener.onShowAdComplete();
			}
		});

		appOpenAd.show(activity);
	}

}
