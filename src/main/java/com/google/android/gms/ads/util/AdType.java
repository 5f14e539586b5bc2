/*
 * Ad kinds passed to the click, paid and app-open event callbacks.
 */
package com.google.android.gms.ads.util;

public enum AdType {
    Banner, Native, Reward, AppOpen, FullScreen
}
