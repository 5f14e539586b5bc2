/*
 * Static entry point for analytics events that hands each event to AdCool's analytics object.
 */
package com.google.android.gms.ads.event;

import android.os.Bundle;

import com.google.android.gms.ads.AdCool;

/**
 * Static logEvent passes everything to AdCool.getAnalytics(). INSTANCE, Param and Event hold no state.
 */
public final class FirebaseAnalyticsBridge {
    public static final FirebaseAnalyticsBridge INSTANCE = new FirebaseAnalyticsBridge();

    private FirebaseAnalyticsBridge() {
    }

    /**
     * forAdNetwork is passed through unchanged with the event name and bundle.
     */
    public static final void logEvent(String event, Bundle params, boolean forAdNetwork) {
        AdCool.getAnalytics().logEvent(event, params, forAdNetwork);
    }

    public static final class Param {
        public static final Param INSTANCE = new Param();

        private Param() {
        }
    }

    public static final class Event {
        public static final Event INSTANCE = new Event();

        private Event() {
        }
    }
}
