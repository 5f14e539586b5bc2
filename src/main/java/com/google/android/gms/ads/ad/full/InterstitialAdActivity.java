package com.google.android.gms.ads.ad.full;

import com.google.android.gms.ads.open.AppOpenAdActivity;

/**
 * Full-screen native ad page of an interstitial: the same page as the app-open one (layout, close
 * button, show and click events), under the interstitial's name.
 */
public class InterstitialAdActivity extends AppOpenAdActivity {
}
