// Stand-in for the Google Mobile Ads SDK's AdMob adapter class: only its class is named, as the key of
// AdRequest.Builder.addNetworkExtrasBundle.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
    private AdMobAdapter() {
    }
}
