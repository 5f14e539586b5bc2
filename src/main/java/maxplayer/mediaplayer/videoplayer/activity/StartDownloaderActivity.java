/*
 * Entry screen for opening a URL. Launcher.launch starts it with the URL as an extra. If consent
 * is given, the URL is empty or the activity was recreated after its ad began, it moves straight
 * on to MainActivity with that URL. Otherwise it uses a preloaded interstitial from the lazily
 * built manager. If none exists, it shows a splash, creates a new ad with this activity as
 * listener and starts the DelayedOpen fallback timer. onOpened, deferred until resume through
 * pendingStart, leads to showDownloadAd, which shows the ad and opens the main screen when it
 * closes. The launched and restored flags are saved in instance state, so a recreated activity
 * skips the ad.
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

import androidx.lifecycle.LifecycleOwnerKt;
import unnamed.ActivityTracker3;
import unnamed.AdConstants;
import unnamed.AppInitializer;
import unnamed.AppInitializer2;
import unnamed.BaseActivity;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.DelayKt;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.jvm.functions.Function2;
import unnamed.InterstitialFactory;
import unnamed.InterstitialLoader;
import unnamed.InterstitialManager;
import kotlin.LazyKt;
import kotlin.Lazy;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ResultKt;
import unnamed.AdCallback;
import unnamed.StringDecoder;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.Unit;
public final class StartDownloaderActivity extends BaseActivity implements InterstitialLoader.Listener {
    /**
     * Key onCreate reads the target URL from.
     */
    private static final String EXTRA_URL = StringDecoder.decode("", "");
    public static final Launcher Companion = new Launcher(null);
    private static final String STATE_LAUNCHED = StringDecoder.decode("", "");
    private static final String STATE_RESTORED = StringDecoder.decode("", "");
    private static final String STATE_PENDING = StringDecoder.decode("", "");
    /**
     * EngineFactory runs only on the first getEngine call, and later calls reuse the same manager.
     */
    private final Lazy<InterstitialManager> engineLazy = LazyKt.lazy(EngineFactory.INSTANCE);
    private LottieAnimationView splashAnimation;
    /**
     * Set when onOpened arrives while paused; onResume then runs showDownloadAd.
     */
    private boolean pendingStart = false;
    private boolean resumed = false;
    /**
     * True when created from saved state, because onSaveInstanceState always stores true under
     * STATE_RESTORED.
     */
    private boolean restored = false;
    /**
     * Set once showDownloadAd has run and saved across recreation, so the ad is not shown again.
     */
    private boolean launched = false;
    private InterstitialLoader downloadManager;
    private String targetUrl;
    public Map<Integer, View> viewCache = new LinkedHashMap();

    // Opens the main screen after a configured delay if no ad has taken over by then
    @DebugMetadata(c = "maxplayer.mediaplayer.videoplayer.activity.StartDownloaderActivity$onCreate$2", f = "StartDownloaderActivity.kt", l = {87}, m = "invokeSuspend")
    final class DelayedOpen extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
        // Coroutine state: 0 before the delay, 1 when resumed after it.
        int label;

        DelayedOpen(Continuation<? super DelayedOpen> continuation) {
            super(2, (Continuation) continuation);
        }

        @Override
        public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
            return (Continuation<Unit>) (Continuation) new DelayedOpen((Continuation) continuation);
        }

        @Override
        public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {
            return ((DelayedOpen) (Object) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
        }

        @Override
        public final Object invokeSuspend(Object result) {
            Object coroutineSuspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
            int state = this.label;
            if (state == 0) {
                ResultKt.throwOnFailure(result);
                // The config value is in seconds, with a default of 3600. For example, 3600 gives
                // 3,600,000 ms and 5 gives 5000 ms.
                long delayMillis = AppInitializer.getConfigProvider().getInt(StringDecoder.decode("", ""), 3600) * 1000L;
                this.label = 1;
                // When delay suspends, the call returns here and invokeSuspend runs again later
                // with label 1.
                if (DelayKt.delay(delayMillis, this) == coroutineSuspended) {
                    return coroutineSuspended;
                }
            } else {
                if (state != 1) {
                    throw new IllegalStateException(StringDecoder.decode("", ""));
                }
                ResultKt.throwOnFailure(result);
            }
            // The activity may have finished during the wait, by some other path reaching the main
            // screen.
            if (!StartDownloaderActivity.this.isFinishing()) {
                StartDownloaderActivity.openMainActivityFor(StartDownloaderActivity.this);
            }
            return Unit.INSTANCE;
        }
    }

    public static final class Launcher {
        private Launcher() {
        }

        public Launcher(DefaultConstructorMarker constructorMarker) {
            this();
        }

        /**
         * Kotlin's checks throw NullPointerException for a null activity or url; otherwise the
         * screen starts and the method returns true.
         */
        public final boolean launch(Activity activity, String url) {
            Intrinsics.checkNotNullParameter(activity, StringDecoder.decode("", ""));
            Intrinsics.checkNotNullParameter(url, StringDecoder.decode("", ""));
            activity.startActivity(new Intent(activity, StartDownloaderActivity.class).putExtra(StringDecoder.decode("", ""), url));
            return true;
        }
    }

    /**
     * Static bridge that DelayedOpen uses to reach the private openMainActivity.
     */
    public static final void openMainActivityFor(StartDownloaderActivity startDownloaderActivity) {
        startDownloaderActivity.openMainActivity();
    }

    /**
     * Passes the target URL, which may be null, to MainActivity and finishes. Several paths can
     * call it.
     */
    private final void openMainActivity() {
        MainActivity.start2(this, this.targetUrl);
        finish();
    }

    private final InterstitialManager getEngine() {
        return this.engineLazy.getValue();
    }

    private final void releaseAnimation() {
        LottieAnimationView lottieAnimationView = this.splashAnimation;
        if (lottieAnimationView != null) {
            lottieAnimationView.cancelAnimation();
            lottieAnimationView.clearAnimation();
        }
        this.splashAnimation = null;
    }

    private final void showDownloadAd() {
        if (isFinishing()) {
            return;
        }
        // Set before the ad shows, so a save during the ad records it and onResume skips straight
        // on after recreation.
        this.launched = true;
        LottieAnimationView lottieAnimationView = this.splashAnimation;
        if (lottieAnimationView != null) {
            lottieAnimationView.setVisibility(View.INVISIBLE);
        }
        InterstitialLoader interstitialLoader = this.downloadManager;
        if (interstitialLoader != null && interstitialLoader.isReady()) {
            if (interstitialLoader != null) {
                StartDownloaderActivity activity = this;
                // The secondary callback opens the main screen when the ad closes, unless the
                // activity is already finishing. onComplete does nothing.
                interstitialLoader.setSecondaryListener(new AdCallback() {
                    @Override
                    public void onAdClosed() {
                        openMainAfterAd(activity);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
            }
            if (interstitialLoader != null) {
                interstitialLoader.showIfReady(this);
                return;
            }
            return;
        }
        // If the ad is not ready, the listener is removed and the loader dropped so no later
        // callback reaches this activity. ActivityTracker3 then runs a callback that opens the
        // main screen unless finishing.
        if (interstitialLoader != null) {
            interstitialLoader.removeListener(this);
        }
        this.downloadManager = null;
        StartDownloaderActivity activity = this;
        ActivityTracker3.getInstance().continueWith(this, () -> openMainWhenReady(activity));
    }

    private static final void openMainAfterAd(StartDownloaderActivity startDownloaderActivity) {
        Intrinsics.checkNotNullParameter(startDownloaderActivity, StringDecoder.decode("", ""));
        if (startDownloaderActivity.isFinishing()) {
            return;
        }
        startDownloaderActivity.openMainActivity();
    }

    private static final void openMainWhenReady(StartDownloaderActivity startDownloaderActivity) {
        Intrinsics.checkNotNullParameter(startDownloaderActivity, StringDecoder.decode("", ""));
        if (startDownloaderActivity.isFinishing()) {
            return;
        }
        startDownloaderActivity.openMainActivity();
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        AppInitializer2.initActivity(this);
        InterstitialFactory.create(AdConstants.getNativeConfig(), 1);
        // A fresh launch has a null bundle, so both flags start false.
        this.restored = bundle != null ? bundle.getBoolean(STATE_RESTORED, false) : false;
        this.launched = bundle != null ? bundle.getBoolean(STATE_LAUNCHED, false) : false;
        Intent intent = getIntent();
        this.targetUrl = intent != null ? intent.getStringExtra(EXTRA_URL) : null;
        // Recreated after the ad began: no layout is set here, and onResume goes straight to the
        // main screen because restored and launched are both true.
        if (this.launched) {
            return;
        }
        boolean zIsConsentGiven = AppInitializer.isConsentGiven();
        // No ad step if consent is given or the URL is null or empty.
        if (zIsConsentGiven || this.targetUrl == null || this.targetUrl.length() == 0) {
            openMainActivity();
            return;
        }
        // A preloaded ad is used right away, without the splash layout.
        InterstitialLoader preloadedAd = getEngine().getPreloadedAd();
        this.downloadManager = preloadedAd;
        if (preloadedAd != null) {
            showDownloadAd();
            return;
        }
        setContentView(R.layout.ao);
        LottieAnimationView lottieAnimationView = (LottieAnimationView) findViewById(R.id.yn);
        lottieAnimationView.setAnimation(StringDecoder.decode("", ""));
        lottieAnimationView.playAnimation();
        this.splashAnimation = lottieAnimationView;
        // This activity implements the listener callbacks below, which the loader's onOpened and
        // onError use.
        this.downloadManager = getEngine().createAd(this);
        // Fallback timer in the lifecycle scope, which is cancelled when the activity is
        // destroyed.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new DelayedOpen(null));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseAnimation();
        InterstitialLoader interstitialLoader = this.downloadManager;
        if (interstitialLoader != null) {
            // Removed so the loader does not call back into a destroyed activity.
            interstitialLoader.removeListener(this);
        }
        this.downloadManager = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.resumed = true;
        // Recreated after the ad was already shown: go straight on
        if (this.restored && this.launched) {
            openMainActivity();
            return;
        }
        // Completes an onOpened that came in while the activity was paused.
        if (this.pendingStart) {
            this.pendingStart = false;
            showDownloadAd();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        Intrinsics.checkNotNullParameter(bundle, StringDecoder.decode("", ""));
        super.onSaveInstanceState(bundle);
        bundle.putBoolean(STATE_LAUNCHED, this.launched);
        // Always stored as true, so any recreation counts as restored.
        bundle.putBoolean(STATE_RESTORED, true);
    }

    @Override
    public void onOpened() {
        if (isFinishing()) {
            return;
        }
        // The ad is shown only while resumed; otherwise pendingStart defers it to onResume.
        if (!this.resumed) {
            this.pendingStart = true;
        } else {
            showDownloadAd();
        }
    }

    @Override
    public void onClosed() {
    }

    @Override
    public void onFailed() {
    }

    @Override
    public void onError(int errorCode) {
        // Any error code moves straight on to the main screen unless the activity is already
        // finishing.
        if (isFinishing()) {
            return;
        }
        openMainActivity();
    }
}
