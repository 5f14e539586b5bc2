// Stand-in for the Google Mobile Ads SDK (play-services-ads): loads serve a plain placeholder ad ("Ad") and fail when the device is offline.
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.AdLoadCallback;

public abstract class RewardedAdLoadCallback extends AdLoadCallback<RewardedAd> {
}
