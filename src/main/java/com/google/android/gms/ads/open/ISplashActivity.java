package com.google.android.gms.ads.open;

/**
 * Marks a splash or ad page over which no app-open ad is loaded or shown.
 */
public interface ISplashActivity {
}
