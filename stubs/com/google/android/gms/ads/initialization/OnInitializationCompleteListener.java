// Stand-in for the Google Mobile Ads SDK (play-services-ads): loads serve a plain placeholder ad ("Ad") and fail when the device is offline.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
