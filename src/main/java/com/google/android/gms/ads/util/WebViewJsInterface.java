package com.google.android.gms.ads.util;

/**
 * A web view bridge that is paused while a full-screen ad covers it.
 */
public interface WebViewJsInterface {

    void onPause();

    void onResume();
}
