/*
 * Loads one interstitial by walking a queue of ad unit sources, stopping at the first source that
 * loads, and then shows it at most once. load() arms a 120-second timeout and calls loadNextUnit,
 * which polls the queue. Plain sources go to InterstitialAd, and sources prefixed "ios|" go to
 * InterstitialAdWrapper. A failure on either path records lastErrorCode and advances to the next
 * source, and an empty queue ends in failWith. Load, show and close events are forwarded to the
 * owning AdBase, the Listener and the secondary AdCallback. markDone sets done, drops the listener
 * and releases both ads; once done, loadInterstitial issues no further requests.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.Queue;

public class InterstitialLoader {
    private Listener listener;
    private AdCallback secondaryListener;
    private InterstitialAd loadedAd;
    private InterstitialAdWrapper pendingAd;
    private boolean done;
    private boolean shown;
    /**
     * Stays 0 until an ad is attached; the timeout check and isExpired both depend on that zero.
     */
    private long loadedAt;
    private Runnable timeoutTask;
    private String currentUnitId;
    /**
     * Starts at -100 and is overwritten by each failed source; failWith reports it once the queue
     * runs out.
     */
    private int lastErrorCode = -100;
    /**
     * Starts at -1 and rises on every poll, including empty entries and the final null. A queue
     * [a, b] in which both fail ends at 2.
     */
    private int attemptIndex = -1;
    private final String placementId;
    private final AdBase owner;
    /**
     * Holds the queue object the caller passed in, so each poll consumes entries from the caller's
     * queue.
     */
    private final Queue<String> unitQueue;
    private final String ownerKey;

    public interface Listener {
        void onClosed();

        void onOpened();

        void onFailed();

        void onError(int errorCode);
    }

    InterstitialLoader(AdBase adBase, Queue<String> queue, String placementId) {
        this.placementId = placementId;
        this.owner = adBase;
        this.unitQueue = queue;
        this.ownerKey = adBase.getKey();
    }

    /**
     * Reports 2455 only if nothing has loaded and the loader is not already done.
     */
    private void onNoLoadTimeout() {
        if (!this.done && this.loadedAt == 0) {
            failWith(2455);
        }
    }

    InterstitialLoader(AdBase adBase, AdRequestInfo adRequestInfo) {
        this(adBase, adRequestInfo.getUnitQueue(), adRequestInfo.getPlacementId());
    }

    private void loadFromSource(String source) {
        // Sources prefixed with "ios|" are loaded through the wrapper instead of InterstitialAd
        if (source.startsWith("ios|")) {
            // The prefix is stripped, so "ios|abc" loads the wrapper with unit "abc".
            String unitId = source.substring("ios|".length());
            attachPendingAd(new InterstitialAdWrapper(unitId, this.placementId));
        } else {
            loadInterstitial(source);
        }
    }

    private void loadInterstitial(String unitId) {
        // While the cooldown is active, each remaining source is skipped with 3412, so the whole
        // queue drains and ends in failWith(3412).
        if (AdCooldown.isActive()) {
            AdEventReporter.getInstance().reportFailed(this.placementId, this.currentUnitId, 3412);
            this.lastErrorCode = 3412;
            loadNextUnit();
            return;
        }
        Context ctx = AppInitializer.getContext();
        if (this.loadedAd != null) {
            clearLoadedAd();
        }
        // If ctx is null or the loader is done, no request is made and the queue does not advance;
        // when ctx is null, only the timeout can end the attempt.
        if (ctx != null && !this.done) {
            try {
                AdRequest.Builder builder = new AdRequest.Builder();
                AdRequestConfigurer.apply(builder);
                AdRequest req = builder.build();
                InterstitialAd.load(ctx, unitId, req, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        AdRevenueTracker.track(ad);
                        AdEventReporter.getInstance().reportLoaded(InterstitialLoader.this.placementId, InterstitialLoader.this.currentUnitId);
                        super.onAdLoaded(ad);
                        InterstitialLoader.this.attachLoadedAd(ad);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        super.onAdFailedToLoad(error);
                        AdEventReporter.getInstance().reportFailed(InterstitialLoader.this.placementId, InterstitialLoader.this.currentUnitId, error.getCode());
                        InterstitialLoader.this.clearLoadedAd();
                        InterstitialLoader.this.lastErrorCode = error.getCode();
                        InterstitialLoader.this.loadNextUnit();
                    }
                });
                // Sent right after the asynchronous load call is issued, before either callback
                // can run.
                AdEventReporter.getInstance().reportRequest(this.placementId, this.currentUnitId);
            } catch (Exception e) {
                e.printStackTrace();
                this.lastErrorCode = 2456;
                loadNextUnit();
            }
        }
    }

    /**
     * Empty entries trigger an immediate recursive poll; a null poll means the queue is exhausted.
     */
    private void loadNextUnit() {
        this.attemptIndex++;
        String next = this.unitQueue.poll();
        this.currentUnitId = next;
        if (next == null) {
            failWith(this.lastErrorCode);
        } else if (TextUtils.isEmpty(next)) {
            loadNextUnit();
        } else {
            loadFromSource(next);
        }
    }

    /**
     * Releases a previous wrapper before starting a different one, so at most one wrapper is held.
     */
    private void attachPendingAd(InterstitialAdWrapper ad) {
        InterstitialAdWrapper interstitialAdWrapper = this.pendingAd;
        if (interstitialAdWrapper != null && interstitialAdWrapper != ad) {
            clearPendingAd();
        }
        ad.load(new InterstitialAdWrapper.AdListener() {
            @Override
            public void onLoaded(InterstitialAdWrapper ad2) {
                // A wrapper that was never stored is released here, because clearPendingAd only
                // releases the stored one.
                if (ad != InterstitialLoader.this.pendingAd) {
                    ad.release();
                }
                InterstitialLoader.this.clearPendingAd();
                // onLoaded treats this source as failed, recording 2458 and advancing to the next
                // source.
                InterstitialLoader.this.lastErrorCode = 2458;
                InterstitialLoader.this.loadNextUnit();
            }

            @Override
            public void onClicked(InterstitialAdWrapper ad2) {
                // This callback stores the wrapper and stamps loadedAt. It cancels the timeout and
                // notifies the owner and the listener the same way attachLoadedAd does for
                // InterstitialAd.
                AppInitializer.getInstance().removeCallbacks(InterstitialLoader.this.timeoutTask);
                InterstitialLoader.this.loadedAt = System.currentTimeMillis();
                InterstitialLoader.this.pendingAd = ad2;
                if (InterstitialLoader.this.owner != null) {
                    InterstitialLoader.this.owner.onAdLoaded(InterstitialLoader.this);
                }
                if (InterstitialLoader.this.listener != null) {
                    InterstitialLoader.this.listener.onOpened();
                }
            }

            @Override
            public void onShowing(InterstitialAdWrapper ad2) {
                AppInitializer.getInstance().onResume();
                if (InterstitialLoader.this.owner != null) {
                    InterstitialLoader.this.owner.onAdShown(InterstitialLoader.this);
                }
                if (InterstitialLoader.this.listener != null) {
                    InterstitialLoader.this.listener.onFailed();
                }
            }

            @Override
            public void onDismissed(InterstitialAdWrapper ad2) {
                AppInitializer.getInstance().onPause();
                if (InterstitialLoader.this.listener != null) {
                    InterstitialLoader.this.listener.onClosed();
                }
                if (InterstitialLoader.this.secondaryListener != null) {
                    InterstitialLoader.this.secondaryListener.onAdClosed();
                }
                // markDone runs before owner.onAdClosed, so the owner sees a loader that is
                // already done.
                InterstitialLoader.this.markDone();
                if (InterstitialLoader.this.owner != null) {
                    InterstitialLoader.this.owner.onAdClosed(InterstitialLoader.this);
                }
            }
        });
    }

    /**
     * Cancels the timeout, then notifies the listener before markDone, because markDone clears the
     * listener.
     */
    private void failWith(int code) {
        AppInitializer.getInstance().removeCallbacks(this.timeoutTask);
        Listener listener = this.listener;
        if (listener != null) {
            listener.onError(code);
        }
        AdBase adBase = this.owner;
        if (adBase != null) {
            adBase.onLoadFailed(this);
        }
        markDone();
    }

    private void attachLoadedAd(InterstitialAd ad) {
        // Cancelling the timeout and setting loadedAt together stop onNoLoadTimeout from reporting
        // a failure after a successful load.
        AppInitializer.getInstance().removeCallbacks(this.timeoutTask);
        this.loadedAt = System.currentTimeMillis();
        this.loadedAd = ad;
        if (this.owner != null) {
            this.owner.onAdLoaded(this);
        }
        if (this.listener != null) {
            this.listener.onOpened();
        }
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                AdEventReporter.getInstance().reportClick(InterstitialLoader.this.placementId, InterstitialLoader.this.currentUnitId);
                // Starting the cooldown makes later loadInterstitial calls skip sources with 3412
                // while it stays active.
                AdCooldown.start();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                AdEventReporter.getInstance().reportImpression(InterstitialLoader.this.placementId, InterstitialLoader.this.currentUnitId);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
                // A show failure is reported to the listener and owner as the shown event followed
                // by the closed event, and then the loader is marked done.
                if (InterstitialLoader.this.listener != null) {
                    InterstitialLoader.this.listener.onFailed();
                    InterstitialLoader.this.listener.onClosed();
                }
                if (InterstitialLoader.this.owner != null) {
                    InterstitialLoader.this.owner.onAdShown(InterstitialLoader.this);
                    InterstitialLoader.this.owner.onAdClosed(InterstitialLoader.this);
                }
                if (InterstitialLoader.this.secondaryListener != null) {
                    InterstitialLoader.this.secondaryListener.onAdClosed();
                }
                InterstitialLoader.this.markDone();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                AppInitializer.getInstance().onResume();
                super.onAdShowedFullScreenContent();
                if (InterstitialLoader.this.owner != null) {
                    InterstitialLoader.this.owner.onAdShown(InterstitialLoader.this);
                }
                if (InterstitialLoader.this.listener != null) {
                    InterstitialLoader.this.listener.onFailed();
                }
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                AppInitializer.getInstance().onPause();
                super.onAdDismissedFullScreenContent();
                if (InterstitialLoader.this.listener != null) {
                    InterstitialLoader.this.listener.onClosed();
                }
                if (InterstitialLoader.this.secondaryListener != null) {
                    InterstitialLoader.this.secondaryListener.onAdClosed();
                }
                InterstitialLoader.this.markDone();
                if (InterstitialLoader.this.owner != null) {
                    InterstitialLoader.this.owner.onAdClosed(InterstitialLoader.this);
                }
            }
        });
    }

    /**
     * Only drops the reference; no method is called on the ad.
     */
    private void clearLoadedAd() {
        if (this.loadedAd != null) {
            this.loadedAd = null;
        }
    }

    private void clearPendingAd() {
        InterstitialAdWrapper interstitialAdWrapper = this.pendingAd;
        if (interstitialAdWrapper != null) {
            interstitialAdWrapper.release();
            this.pendingAd = null;
        }
    }

    private void failDefault() {
        failWith(-100);
    }

    /**
     * Returns without loading when isConsentGiven() is true. In test mode it fails with -100 after
     * one second instead of requesting ads.
     */
    public void load() {
        if (AppInitializer.isConsentGiven()) {
            return;
        }
        if (TestMode.isEnabled()) {
            AppInitializer.getInstance().postDelayed(() -> failDefault(), 1000L);
            return;
        }
        // The timeout Runnable is created once and reused, so removeCallbacks matches the one that
        // was posted.
        if (this.timeoutTask == null) {
            this.timeoutTask = () -> onNoLoadTimeout();
        }
        // 120000 ms is two minutes, measured from the first poll until any ad attaches.
        AppInitializer.getInstance().postDelayed(this.timeoutTask, 120000L);
        loadNextUnit();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setSecondaryListener(AdCallback listener) {
        this.secondaryListener = listener;
    }

    public boolean showIfReady(Activity activity) {
        if (activity == null || AppInitializer.isConsentGiven()) {
            return false;
        }
        // Refuses to show while the app is in the background if the banner setting is enabled.
        if (!ActivityLifecycleTracker.isAppForeground() && AdConfigManager.getInstance().isBannerEnabled()) {
            return false;
        }
        // The shown flag allows only one show call per loader, even if that show later fails.
        if (!isReady() || this.shown) {
            return false;
        }
        // The InterstitialAd takes priority; the wrapper is shown only when no InterstitialAd is
        // held.
        InterstitialAd interstitialAd = this.loadedAd;
        if (interstitialAd != null) {
            interstitialAd.show(activity);
        } else {
            InterstitialAdWrapper interstitialAdWrapper = this.pendingAd;
            if (interstitialAdWrapper != null) {
                interstitialAdWrapper.show(activity);
            }
        }
        this.shown = true;
        return true;
    }

    /**
     * Clears the listener only if it is the same instance, so a newer listener is not removed by
     * mistake.
     */
    public void removeListener(Listener target) {
        if (this.listener == target) {
            this.listener = null;
        }
    }

    /**
     * Also notifies the owner on every call, including repeated calls from failure and close
     * paths.
     */
    public void markDone() {
        this.done = true;
        this.listener = null;
        clearLoadedAd();
        clearPendingAd();
        AdBase adBase = this.owner;
        if (adBase != null) {
            adBase.onLoaderReleased(this);
        }
    }

    public int getAttemptIndex() {
        return this.attemptIndex;
    }

    public boolean isDone() {
        return this.done;
    }

    public boolean isExpired() {
        // True once more than 1,800,000 ms (30 minutes) have passed since loading; with loadedAt
        // at 0 it is always false.
        return this.loadedAt > 0 && System.currentTimeMillis() - this.loadedAt > 1800000;
    }

    public boolean isLoaded() {
        return this.loadedAd != null;
    }

    public boolean isPendingReady() {
        // True only for a ready wrapper with no InterstitialAd held.
        return !isLoaded() && this.pendingAd != null && this.pendingAd.isReady();
    }

    public boolean isReady() {
        return this.loadedAd != null || (this.pendingAd != null && this.pendingAd.isReady());
    }
}
