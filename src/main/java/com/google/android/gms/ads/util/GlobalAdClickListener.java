/*
 * Receives an ad click, with the clicked ad's kind and id.
 */
package com.google.android.gms.ads.util;

public interface GlobalAdClickListener {

    void onAdClicked(AdType type, String adId);
}
