/*
 * Splash screen that picks the next screen after an ad or a timeout. onCreate may finish early for
 * a launch carrying a positive int extra. Otherwise it initializes the app, starts the Lottie
 * animation and posts timeout message 0. Three paths lead to the one-shot launchNext: the timeout,
 * an ad failure and an ad close. An ad close is held back through pendingStart until the activity
 * is resumed. launchNext logs how long the splash lasted, then opens LanguageActivity when no
 * language is saved, or MainActivity otherwise, and finishes without a transition.
 */
package maxplayer.mediaplayer.videoplayer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.work.WorkManager;

import com.airbnb.lottie.LottieAnimationView;

import maxplayer.mediaplayer.videoplayer.R;

import unnamed.AdConfigManager;
import unnamed.Analytics;
import unnamed.AppInitializer2;
import unnamed.ApplicationState;
import unnamed.BaseActivity;
import unnamed.ConnectivityChecker;
import unnamed.InterstitialManager;
import unnamed.LaunchGate;
import unnamed.LifecycleHook;
import unnamed.ListNotifier;
import unnamed.MediaQueue;
import unnamed.PreferencesProvider;
import unnamed.SharedPrefs;
import unnamed.SplashListener;
import unnamed.StringDecoder;
import unnamed.VersionHelper;

public class StartActivity extends BaseActivity implements SplashListener, LifecycleHook {
    /**
     * Extra put on the next screen's Intent, telling it whether the launch came after a closed ad
     * (true) or a timeout or failure (false).
     */
    public static final String EXTRA_LAUNCH_FLAG = StringDecoder.decode("", "");
    private LottieAnimationView splashAnimation;
    /**
     * Zero means the splash duration is already logged, so it is never logged twice.
     */
    private long startTimeMillis;
    private boolean pendingStart = false;
    private boolean resumed = false;
    private boolean launched = false;
    /**
     * Message 0 is the splash timeout, and it runs proceed on the main thread.
     */
    private final Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            if (message.what == 0) {
                StartActivity.this.proceed();
            }
        }
    };

    private void proceed() {
        launchNext(false);
    }

    private void launchNext(boolean adShown) {
        // One-shot guard, since the timeout, onAdFailed and onAdClosed can all arrive here.
        if (this.launched) {
            return;
        }
        this.launched = true;
        if (this.startTimeMillis > 0) {
            Analytics.logSplashDuration(needsLanguageSelection(), System.currentTimeMillis() - this.startTimeMillis);
            this.startTimeMillis = 0L;
        }
        // If the activity is already finishing, launched stays true and nothing starts.
        if (isFinishing()) {
            return;
        }
        if (needsLanguageSelection()) {
            startActivity(new Intent(this, LanguageActivity.class).putExtra(EXTRA_LAUNCH_FLAG, adShown));
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra(EXTRA_LAUNCH_FLAG, adShown);
            // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity in the task instead of
            // stacking a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
        finish();
        // Zero animations make the switch from the splash instant.
        overridePendingTransition(0, 0);
    }

    private void initDeferredServices() {
        MediaQueue.startScan();
    }

    private boolean isAdReady() {
        return InterstitialManager.getAltInstance().isAvailable();
    }

    private void releaseAnimation() {
        LottieAnimationView lottieAnimationView = this.splashAnimation;
        if (lottieAnimationView != null) {
            lottieAnimationView.cancelAnimation();
            this.splashAnimation.clearAnimation();
            this.splashAnimation = null;
        }
    }

    private void proceedAfterResume() {
        launchNext(true);
    }

    @Override
    public void onAdClosed() {
        // The duration is logged here so it covers only the time until the ad closed, not the wait
        // for resume.
        if (this.startTimeMillis > 0) {
            Analytics.logSplashDuration(needsLanguageSelection(), System.currentTimeMillis() - this.startTimeMillis);
            this.startTimeMillis = 0L;
        }
        // Stops the timeout so it cannot start a launch while the ad result is handled.
        this.timeoutHandler.removeMessages(0);
        // Defer the launch until the activity is in the foreground again
        if (!this.resumed) {
            this.pendingStart = true;
        } else {
            proceedAfterResume();
        }
    }

    @Override
    public void onAdFailed() {
        this.timeoutHandler.removeMessages(0);
        proceed();
    }

    /**
     * Left empty so Back cannot leave the splash.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        int intExtra = getIntent().getIntExtra(StringDecoder.decode("", ""), 0);
        // A positive extra is logged as one of two event values, depending on whether it equals 1.
        // Then a unique WorkManager job is cancelled and a preference flag is set. If the
        // application state is pending or MainActivity is already created, the splash finishes
        // without showing anything.
        if (intExtra > 0) {
            Analytics.logEvent(StringDecoder.decode("", ""), intExtra == 1 ? StringDecoder.decode("", "") : StringDecoder.decode("", ""));
            WorkManager.getInstance(this).cancelUniqueWork(StringDecoder.decode("", ""));
            SharedPrefs.putBoolean2(StringDecoder.decode("", ""), true);
            if (ApplicationState.getInstance().isPending()) {
                finish();
                return;
            }
            Boolean mainCreated = MainActivity.isCreated;
            if (mainCreated != null && mainCreated.booleanValue()) {
                finish();
                return;
            }
        }
        // If the gate refuses, onCreate returns with no layout and no timeout posted.
        if (!LaunchGate.allows(this, StringDecoder.decode("", ""))) {
            return;
        }
        AppInitializer2.initActivity(this);
        VersionHelper.readVersionCode(this);
        Analytics.startSession(StringDecoder.decode("", ""));
        setContentView(R.layout.ao);
        LifecycleHook.INSTANCE.attach(this);
        // Give the ad time to show when one is ready, otherwise leave the splash after a short delay
        this.timeoutHandler.sendEmptyMessageDelayed(0, isAdReady() ? !needsLanguageSelection() ? AdConfigManager.getInstance().getIntervalMillis() : 3600000L : 3000L);
        LottieAnimationView lottieAnimationView = (LottieAnimationView) findViewById(R.id.yn);
        this.splashAnimation = lottieAnimationView;
        lottieAnimationView.setAnimation(StringDecoder.decode("", ""));
        this.splashAnimation.playAnimation();
        boolean startServices = false;
        // The media scan starts only when the device is connected and ListNotifier reports active.
        if (ConnectivityChecker.isConnected(getApplicationContext()) && ListNotifier.isActive()) {
            startServices = true;
        }
        if (startServices) {
            initDeferredServices();
        }
        // Recorded last, so the logged splash time starts after setup.
        this.startTimeMillis = System.currentTimeMillis();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LifecycleHook.INSTANCE.detach();
        releaseAnimation();
        // Dropping message 0 keeps the handler from calling proceed on a destroyed activity.
        this.timeoutHandler.removeMessages(0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.resumed = false;
        // A pause that is not a finish leaves the timeout running.
        if (isFinishing()) {
            this.timeoutHandler.removeMessages(0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.resumed = true;
        if (this.pendingStart) {
            this.pendingStart = false;
            proceedAfterResume();
        }
    }

    @Override
    public boolean needsLanguageSelection() {
        // A saved language id of -1 means none was chosen yet, which sends the user to
        // LanguageActivity.
        return PreferencesProvider.readLanguageId(this) == -1;
    }
}
