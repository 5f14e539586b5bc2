/*
 * Receives an ad's paid event: its kind, its id and the revenue.
 */
package com.google.android.gms.ads.util;

public interface GlobalAdPaidListener {

    void onAdPaid(AdType type, String adId, double revenue);
}
