package com.google.android.gms.common;

/**
 * Receives the outcome chosen by the user in the rate dialog.
 */
public interface OnRateClickListener {
    // a rating below five stars was submitted
    void a();
    // five stars were chosen and the store page was opened
    void b();
}
