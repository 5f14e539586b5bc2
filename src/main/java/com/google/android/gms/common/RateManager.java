package com.google.android.gms.common;

import android.app.Activity;

public class RateManager {

    /**
     * Builds a new dialog on every call and shows it immediately.
     */
    public static void a(final Activity activity, int rating, int source, OnRateClickListener listener) {
        RateDialog rateDialog = new RateDialog(activity, rating, source, listener);
        rateDialog.h();
    }
}
