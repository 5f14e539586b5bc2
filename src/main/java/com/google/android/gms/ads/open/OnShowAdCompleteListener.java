/*
 * Told when an app-open show attempt ends, including when AppOpenAd skips it.
 */
package com.google.android.gms.ads.open;

public interface OnShowAdCompleteListener {
    void onShowAdComplete();
}
