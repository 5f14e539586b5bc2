/*
 * Shows a loaded native ad full-screen in place of an app-open ad. The ad comes from the launching
 * Intent, and show failures are reported through the ad's FullScreenContentCallback before the
 * activity finishes. Dismissal is reported once: on close, on return after a click, or in
 * onDestroy if neither happened. Implementing ISplashActivity makes AppOpenAd skip this activity
 * when showing or loading.
 */
package com.google.android.gms.ads.open;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.ad.nativead.AdmobNativeFullAd;
import maxplayer.mediaplayer.videoplayer.R;
import com.google.android.gms.ads.util.AdType;

public class AppOpenAdActivity extends AppCompatActivity implements ISplashActivity {
    private AdmobNativeFullAd nativeAd;
    /**
     * Set when the ad is clicked, not when it loads; onResume uses it to detect the user coming
     * back from the click-through.
     */
    private boolean adLoaded;
    private boolean wasPaused;
    /**
     * Stops onDestroy from sending a second dismissal or a dismissal after a failure.
     */
    private boolean dismissed;

    private void dismissAndFinish() {
        // An activity that is already finishing has already taken one of the exit paths, so
        // nothing is reported twice.
        if (!isFinishing()) {
            notifyDismissed();
            finish();
        }
    }

    private void notifyDismissed() {
        dismissed = true;
        FullScreenContentCallback cb = nativeAd.getFullScreenCallback();
        if (cb != null) {
            cb.onAdDismissedFullScreenContent();
        }
    }

    private void notifyShowFailed(int errorCode) {
        dismissed = true;
        FullScreenContentCallback cb = nativeAd.getFullScreenCallback();
        if (cb != null) {
            cb.onAdFailedToShowFullScreenContent(new AdError(errorCode, "", ""));
        }
    }

    private void notifyShown() {
        FullScreenContentCallback cb = nativeAd.getFullScreenCallback();
        if (cb != null) {
            // Impression is reported together with the show, as soon as the view is set.
            cb.onAdShowedFullScreenContent();
            cb.onAdImpression();
        }
    }

    protected int getLayoutId() {
        return R.layout.a;
    }

    /**
     * Wired as the ad's click listener in onCreate, so the event listener receives onAdClicked
     * here.
     */
    protected void onAdReady() {
        adLoaded = true;
        AppOpenAdEventListener listener = AppOpenAd.eventListener;
        if (listener != null) {
            listener.onAdClicked(AdType.Native, nativeAd.getAdId());
        }
    }

    protected void onCloseClicked() {
        // Dismissal is reported before the event listener hears about the close.
        dismissAndFinish();
        AppOpenAdEventListener listener = AppOpenAd.eventListener;
        if (listener != null) {
            listener.onAdClosed(AdType.Native, nativeAd.getAdId());
        }
    }

    protected void onReturnFromAd() {
        dismissAndFinish();
        AppOpenAdEventListener listener = AppOpenAd.eventListener;
        if (listener != null) {
            listener.onAdReturned(AdType.Native, nativeAd.getAdId());
        }
    }

    protected void setCloseButton(View adView) {
        // The layout must contain a view with id R.id.b to act as the close button.
        adView.findViewById(R.id.b).setOnClickListener(v -> onCloseClicked());
    }

    protected View wrapWithBackground(View adView) {
        FrameLayout container = new FrameLayout(this);
        container.addView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.setBackgroundColor(Color.WHITE);
        return container;
    }

    /**
     * Records the show with AppOpenShowTimer, which AppOpenAd checks before the fallback path.
     */
    protected void onAdShow() {
        AppOpenShowTimer.markShown();
        notifyShown();
        AppOpenAdEventListener listener = AppOpenAd.eventListener;
        if (listener != null) {
            listener.onAdShown(AdType.Native, nativeAd.getAdId());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nativeAd = AdmobNativeFullAd.getAdFromIntent(getIntent());
        // No ad in the Intent: the activity finishes without any callback, since none can be
        // reached.
        if (nativeAd == null) {
            finish();
            return;
        }

        if (!nativeAd.isAdLoaded()) {
            // Code 2542 is sent when the ad isn't loaded, and 2543 when its view can't be built.
            notifyShowFailed(2542);
            finish();
            return;
        }

        View adView = null;
        // An exception while building the view is handled the same way as a null view.
        try {
            adView = nativeAd.getNativeView(getLayoutId());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (adView == null) {
            notifyShowFailed(2543);
            finish();
            return;
        }

        setCloseButton(adView);
        adView = wrapWithBackground(adView);
        // The click listener sets adLoaded, which drives return detection in onResume.
        nativeAd.setClickListener(this::onAdReady);
        adView = wrapWithBackground(adView);
        setContentView(adView);
        onAdShow();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Covers the activity being destroyed without a close or return, so the dismissal is still
        // reported once.
        if (!dismissed && nativeAd != null) {
            notifyDismissed();
        }
        // Removes the ad's entry from the Intent before the reference is dropped.
        AdmobNativeFullAd.removeAdFromIntent(getIntent());
        nativeAd = null;
    }

    /**
     * Back does nothing, so the close button or leaving through the ad are the only exits.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (nativeAd == null) return;
        // Marks that the activity left the foreground; onResume pairs this with adLoaded.
        wasPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (nativeAd == null) return;
        // Pause then resume after a click means the user came back from the ad, which closes it; a
        // pause without a click just resets the flag.
        if (adLoaded && wasPaused) {
            onReturnFromAd();
        }
        wasPaused = false;
    }
}
