package com.google.android.gms.ads.interfaces;

import android.os.Bundle;

/**
 * Receives the ad library's analytics events; the app passes its analytics sink to AdCool.init.
 */
public interface IAnalytics {

    void logEvent(String event, Bundle params, boolean important);
}
