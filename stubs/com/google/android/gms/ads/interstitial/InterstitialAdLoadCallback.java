// Stand-in for the Google Mobile Ads SDK (play-services-ads): loads serve a plain placeholder ad ("Ad") and fail when the device is offline.
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.AdLoadCallback;

public abstract class InterstitialAdLoadCallback extends AdLoadCallback<InterstitialAd> {
}
