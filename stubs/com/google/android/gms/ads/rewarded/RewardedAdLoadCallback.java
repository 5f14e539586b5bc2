// Stand-in for the Google Mobile Ads SDK (play-services-ads): no ad is ever served here.
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.AdLoadCallback;

public abstract class RewardedAdLoadCallback extends AdLoadCallback<RewardedAd> {
}
