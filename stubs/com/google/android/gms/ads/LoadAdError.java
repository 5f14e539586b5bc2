// Stand-in for the Google Mobile Ads SDK (play-services-ads): the error of a failed load; the stand-in fails a load
// only when the device is offline.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }

    /** The stand-in's only failure: no network connection to reach the ad server. */
    static LoadAdError noNetwork() {
        return new LoadAdError(AdRequest.ERROR_CODE_NETWORK_ERROR, "Network error.", "com.google.android.gms.ads");
    }
}
