// Stand-in for the Google Mobile Ads SDK (play-services-ads): what a loaded full-screen ad (interstitial, app-open,
// rewarded) does when shown: it opens AdActivity, a page with the word "Ad" and a close control, and reports to the
// app's FullScreenContentCallback as the SDK does.
package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Intent;

public final class FullScreenPlaceholder {
    private FullScreenContentCallback callback;
    private Runnable onClosed;

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /** Opens the ad page over {@code activity}; {@code onClosed} runs when the user closes it. */
    public void show(Activity activity, Runnable onClosed) {
        this.onClosed = onClosed;
        AdActivity.showing = this;
        activity.startActivity(new Intent(activity, AdActivity.class));
    }

    void onShown() {
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
            callback.onAdImpression();
        }
    }

    void onAdClicked() {
        if (callback != null) callback.onAdClicked();
    }

    void onClosed() {
        if (onClosed != null) onClosed.run();
        if (callback != null) callback.onAdDismissedFullScreenContent();
    }
}
