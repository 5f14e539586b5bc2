package com.google.android.gms.ads.interfaces;

/**
 * Marks an activity whose resume does not count as the app being in front (ad pages).
 */
public interface INotFrontActivity {
}
