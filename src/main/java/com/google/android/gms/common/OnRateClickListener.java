package com.google.android.gms.common;

/**
 * Receives the outcome chosen by the user in the rate dialog.
 */
public interface OnRateClickListener {
    // a rating below five stars was submitted
    void onFeedbackChosen();
    // five stars were chosen and the store page was opened
    void onStoreOpened();
}
