package com.google.android.gms.ads.interfaces;

/**
 * Tells the ad library whether the user has removed ads.
 */
public interface IProChecker {

    boolean isPro();
}
