/*
 * Brief loading step that shows an ad through InterstitialAdLoader and then finishes. A preloaded
 * ad from PreloadedAdCache goes straight to showAdOrFinish. Otherwise a Lottie animation plays
 * while a new loader fetches an ad with this activity as its AdLifecycle listener, and a lifecycle
 * coroutine finishes the activity after a configured timeout. onLoaded shows the ad only while
 * resumed, deferring through pendingAdLoad to onResume, and onLoadFailed finishes. adShown is
 * saved in instance state so a recreated activity finishes instead of showing again.
 * Companion.showIfNeeded starts this activity for a result.
 */
package maxplayer.mediaplayer.videoplayer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;

import java.util.LinkedHashMap;
import java.util.Map;

import maxplayer.mediaplayer.videoplayer.R;

import unnamed.ActivityTracker3;
import unnamed.AdLifecycle;
import unnamed.Analytics;
import unnamed.AppInitializer;
import unnamed.AppInitializer2;
import unnamed.BaseActivity;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlinx.coroutines.DelayKt;
import unnamed.DeviceChecks;
import unnamed.InterstitialAdLoader;
import androidx.lifecycle.LifecycleOwnerKt;
import unnamed.PreloadedAdCache;
import kotlin.ResultKt;
import unnamed.StringDecoder;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.Unit;
public final class LoadingAppOpenAdActivity extends BaseActivity implements AdLifecycle {
    private static final String KEY_AD_SHOWN = StringDecoder.decode("", "");
    private static final String KEY_RECREATED = StringDecoder.decode("", "");
    private static final String KEY_SAVED_STATE = StringDecoder.decode("", "");
    public static final Companion Companion = new Companion(null);

    /**
     * Either the preloaded ad or a newly created loader. It is set to null, with this listener
     * removed, when no ad can be shown and in onDestroy.
     */
    private InterstitialAdLoader appOpenAd;
    private LottieAnimationView animationView;
    /**
     * True between onResume and onPause; onLoaded uses it to decide whether the ad can be shown
     * now.
     */
    private boolean isResumed;
    private boolean pendingAdLoad;
    /**
     * True only when the activity was recreated from a bundle this class wrote, because
     * onSaveInstanceState always stores true under KEY_RECREATED.
     */
    private boolean restoredFromState;
    /**
     * Set as soon as showAdOrFinish starts, before the ad appears. A recreation during the ad
     * therefore finishes rather than showing again.
     */
    private boolean adShown;

    private void releaseAnimation() {
        LottieAnimationView view = animationView;
        if (view != null) {
            view.cancelAnimation();
            view.clearAnimation();
        }
        animationView = null;
    }

    /**
     * Shows the ad with a finish callback when one is available. Otherwise it detaches from the
     * loader and lets ActivityTracker3 continue, finishing afterwards.
     */
    private void showAdOrFinish() {
        if (isFinishing()) {
            return;
        }

        adShown = true;
        LottieAnimationView view = animationView;
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }

        // A preloaded ad that reports no ad available takes the else branch just like a failed
        // load.
        boolean adAvailable = appOpenAd != null && appOpenAd.isAdAvailable();
        if (adAvailable) {
            InterstitialAdLoader adLoader = appOpenAd;
            if (adLoader != null) {
                final LoadingAppOpenAdActivity self = this;
                adLoader.show(this, () -> finishAfterAdShown(self));
            }
        } else {
            InterstitialAdLoader adLoader = appOpenAd;
            if (adLoader != null) {
                adLoader.removeListener(this);
            }
            appOpenAd = null;

            ActivityTracker3 tracker = ActivityTracker3.getInstance();
            final LoadingAppOpenAdActivity self = this;
            tracker.continueWith(this, () -> finishAfterAdSkipped(self));
        }
    }

    /**
     * Both finish callbacks check isFinishing because the timeout coroutine may already have
     * finished the activity.
     */
    private static final void finishAfterAdShown(LoadingAppOpenAdActivity activity) {
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    private static final void finishAfterAdSkipped(LoadingAppOpenAdActivity activity) {
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    @Override
    public void onLoadFailed() {
        if (isFinishing()) {
            return;
        }

        finish();
    }

    /**
     * Empty body with no super call: the back key does nothing while this screen is up.
     */
    public void onBackPressed() {
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppInitializer2.init(this);
        // On a fresh launch the bundle is null, so both flags are false.
        restoredFromState = savedInstanceState != null
                && savedInstanceState.getBoolean(KEY_RECREATED, false);
        adShown = savedInstanceState != null
                && savedInstanceState.getBoolean(KEY_AD_SHOWN, false);

        // Recreated after the ad had started: setup is skipped. restoredFromState is also true
        // here, so onResume finishes the activity.
        if (adShown) {
            return;
        }

        Analytics.logEvent(StringDecoder.decode("", ""));
        Analytics.logEvent(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        InterstitialAdLoader preloadedAd = PreloadedAdCache.getInstance().getPreloadedAd();
        appOpenAd = preloadedAd;

        // The preloaded path sets no content view and launches no timeout coroutine.
        if (preloadedAd != null) {
            showAdOrFinish();
        } else {
            setContentView(R.layout.ao);
            LottieAnimationView view = (LottieAnimationView) findViewById(R.id.yn);
            String animationStub = StringDecoder.decode("", "");
            view.setAnimation(animationStub);
            view.playAnimation();
            animationView = view;

            InterstitialAdLoader adLoader = new InterstitialAdLoader();
            String placementName = StringDecoder.decode("", "");
            String defaultId = StringDecoder.decode("", "");
            // Passing this as listener routes the result back to onLoaded or onLoadFailed.
            adLoader.loadFromPreferences(placementName, defaultId, this);
            appOpenAd = adLoader;

            // lifecycleScope cancels the coroutine when the activity is destroyed, so the timeout
            // cannot finish a dead activity.
            CoroutineScope activityScope = LifecycleOwnerKt.getLifecycleScope(this);
            BuildersKt.launch(activityScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new DelayedFinishCoroutine(null));
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        releaseAnimation();
        InterstitialAdLoader adLoader = appOpenAd;
        if (adLoader != null) {
            adLoader.removeListener(this);
        }
        appOpenAd = null;
    }

    protected void onPause() {
        super.onPause();
        // From here until onResume, a finished load is parked in pendingAdLoad instead of being
        // shown.
        isResumed = false;
    }

    protected void onResume() {
        super.onResume();
        isResumed = true;

        // Example: the activity is recreated after rotation while the ad was showing. Both flags
        // are true, so it finishes.
        if (restoredFromState && adShown) {
            finish();
        } else if (pendingAdLoad) {
            // The flag is cleared before showing so a later resume does not show the ad a second
            // time.
            pendingAdLoad = false;
            showAdOrFinish();
        }
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_AD_SHOWN, adShown);
        // Always true, so onCreate can tell a recreation from a fresh launch.
        outState.putBoolean(KEY_RECREATED, true);
    }

    // Defers showing the ad until the activity is resumed
    @Override
    public void onLoaded() {
        if (isFinishing()) {
            return;
        }

        if (!isResumed) {
            pendingAdLoad = true;
        } else {
            showAdOrFinish();
        }
    }

    // Finishes the activity once the configured timeout (in seconds) has elapsed
    @DebugMetadata(c = "maxplayer.mediaplayer.videoplayer.activity.LoadingAppOpenAdActivity$onCreate$3", f = "LoadingAppOpenAdActivity.kt", l = {84}, m = "invokeSuspend")
    final class DelayedFinishCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {

        // State-machine position: 0 before the delay, 1 after resuming from it.
        int stage;

        DelayedFinishCoroutine(Continuation<? super DelayedFinishCoroutine> continuation) {
            super(2, (Continuation) continuation);
        }

        public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
            return (Continuation<Unit>) (Continuation) new DelayedFinishCoroutine((Continuation) continuation);
        }

        public final Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
            return ((DelayedFinishCoroutine) (Object) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
        }

        // The first call runs stage 0 and suspends in delay. The resumed call enters with stage 1
        // and falls through to the finish check.
        public final Object invokeSuspend(Object result) {
            Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
            int currentStage = this.stage;
            if (currentStage == 0) {
                ResultKt.throwOnFailure(result);
                // The config value is multiplied by 1000. The default 3600 gives 3,600,000 ms; a
                // value of 10 gives 10,000 ms.
                long delay = AppInitializer.getInstance().getConfigValue(StringDecoder.decode("", ""), 3600) * 1000L;
                this.stage = 1;
                // When delay suspends, the marker is returned and this method is called again
                // later with stage set to 1.
                if (DelayKt.delay(delay, (Continuation) this) == suspended) {
                    return suspended;
                }
            } else if (currentStage != 1) {
                // Only stages 0 and 1 are ever set, so any other value throws.
                throw new IllegalStateException(StringDecoder.decode("", ""));
            } else {
                ResultKt.throwOnFailure(result);
            }

            // The ad or the failure path may already have finished the activity, hence the check.
            if (!LoadingAppOpenAdActivity.this.isFinishing()) {
                LoadingAppOpenAdActivity.this.finish();
            }
            return Unit.INSTANCE;
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Returns false without starting anything when isConsentGiven is true or isAdAllowed is
         * false. Otherwise it starts the activity for the given request code and returns true.
         */
        public final boolean showIfNeeded(Activity activity, int requestCode) {
            if (AppInitializer.isConsentGiven()) {
                return false;
            }
            if (!DeviceChecks.isAdAllowed()) {
                return false;
            }
            activity.startActivityForResult(new Intent(activity, LoadingAppOpenAdActivity.class), requestCode);
            return true;
        }
    }

    public Map<Integer, View> viewCache;

    public LoadingAppOpenAdActivity() {
        super();
        viewCache = new LinkedHashMap<>();
    }
}
