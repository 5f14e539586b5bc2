package com.google.android.gms.common;

import android.app.Activity;
import android.supprot.design.widgit.activity.FeedbackActivity;

public class RateManager {

    /**
     * Builds a new dialog on every call and shows it immediately.
     */
    public static void showDialog(final Activity activity, int rating, int source, OnRateClickListener listener) {
        RateDialog rateDialog = new RateDialog(activity, rating, source, listener);
        rateDialog.show();
    }

    /**
     * Opens the dialog by hand from a menu (source 1).
     */
    public static void show(Activity activity) {
        show(activity, 1);
    }

    /**
     * Opens the dialog for the given source; a rating below five stars leads to the feedback form.
     */
    public static void show(Activity activity, int source) {
        show(activity, source, 0);
    }

    /**
     * As above, with the count the tip names (see RateDialog).
     */
    public static void show(final Activity activity, int source, int rating) {
        showDialog(activity, rating, source, new OnRateClickListener() {
            @Override
            public void onFeedbackChosen() {
                FeedbackActivity.Companion.start(activity, "");
            }

            @Override
            public void onStoreOpened() {
            }
        });
    }
}
