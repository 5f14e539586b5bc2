/*
 * Process-wide singleton, created by init, that wraps the application context and holds shared app
 * state: a main-thread Handler, cached device-type flags, status flags and a sleep countdown. init
 * stores the context, builds the instance and calls initialize, which creates the handler and then
 * starts AppInitializer2. The handler-based methods depend on that sequence having run. The sleep
 * timer publishes each tick and its end through the default EventBus.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;

import java.util.Locale;

import com.google.android.gms.cast.framework.CastContext;

import maxplayer.mediaplayer.videoplayer.VPApplication;

public class ApplicationState extends ContextWrapper {
    /**
     * Set by init and read by the static getters; null until init runs.
     */
    private static Context appContext;
    /**
     * Filled from isTablet on the first isTv call; resetTvFlag forces it to false without
     * rechecking.
     */
    private Boolean tvFlag;
    private CountDownTimer sleepTimer;
    private Boolean tabletFlag;
    /**
     * Updated on every timer tick, but getRemainingMillis exposes it only while timerRunning is
     * true.
     */
    private long remainingMillis;
    private Handler mainHandler;
    private boolean pendingFlag;
    private boolean ready;
    private static ApplicationState instance;
    private boolean timerRunning = false;
    private ApplicationState(Context context) {
        super(context);
    }
    public static void init(Context context) {
        // Later calls are ignored, so the first context passed in is the one kept.
        if (instance == null){
            appContext = context;
            instance = new ApplicationState(context);
            instance.initialize();
        }
    }
    public static  void applyLocale(Resources resources, Locale locale) {
        LanguageUtils.applyLocale(resources, locale);
    }

    public static Context getAppContext(){
        return appContext;
    }

    public static ApplicationState getInstance(){
        return instance;
    }

    public static TubeCategoryCache storage(){
        return TubeCategoryCache.INSTANCE;
    }
    public void setRemainingMillis(long millis){
        remainingMillis = millis;
    }
    public boolean isTv() {
        if (tvFlag == null){
            // The first call copies isTablet's answer, and later calls return this cached value.
            tvFlag = this.isTablet();
        }
        return tvFlag;
    }
    public void cancelCallbacks(Runnable runnable){
        // mainHandler exists only after initialize, so this and the other handler methods need
        // init to have run.
        mainHandler.removeCallbacks(runnable);
    }
    public void cancelSleepTimer(){
        if (sleepTimer != null){
            sleepTimer.cancel();
        }
        sleepTimer = null;
        remainingMillis = 0L;
    }
    public void resetTvFlag(){
        tvFlag = false;
    };
    public Locale getAppLocale(){
        return VPApplication.instance != null ? VPApplication.instance.getLocale() : null;
    }
    public long getRemainingMillis(){
        // timerRunning becomes true only on the first tick, so right after startSleepTimer this
        // still returns 0.
        if (timerRunning){
            return remainingMillis;
        } else return 0L;
    }

    public boolean isTablet(){
        if (tabletFlag == null){
            try {
                // True when a shared CastContext can be obtained, and any RuntimeException counts
                // as false; either result is cached for later calls.
                tabletFlag = CastContext.getSharedInstance(this) != null;
            } catch (RuntimeException e) {
                tabletFlag = false;
            }
        }
        return tabletFlag;
    }
    public boolean isPending(){
        return pendingFlag;
    }
    public boolean isSleepTimerIdle(){
        return sleepTimer == null;
    }
    public boolean isReady(){
        return ready;
    }
    public boolean isTimerRunning(){
        return timerRunning;
    }
    public void initialize(){
        mainHandler = new Handler(Looper.getMainLooper());
        instance = this;
        // The handler is created before AppInitializer2 starts, so work it posts can rely on it.
        AppInitializer2.start(appContext);
    }
    public void attachToApp(Context context){
        if (VPApplication.instance != null){
            VPApplication.instance.attachContext(context);
        }
    }
    public void runOnMainThread(Runnable runnable){
        // On the main thread the runnable runs at once; from any other thread it is queued on the
        // main looper.
        if (Looper.myLooper() == Looper.getMainLooper()){
            runnable.run();
        } else
            mainHandler.post(runnable);
    }
    public void postDelayed(Runnable runnable, long delayMillis){
        mainHandler.postDelayed(runnable, delayMillis);
    }
    public void setPending(boolean pending){
        pendingFlag = pending;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void startSleepTimer(long millis){
        remainingMillis = millis;
        // Ticks about every 1000 ms, posting the remaining time with false; on finish it posts 0
        // with true and clears the timer, so isSleepTimerIdle becomes true.
        sleepTimer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                timerRunning = true;
                remainingMillis = millisUntilFinished;
                EventBus.getDefault().post(new TimestampedFlag(millisUntilFinished, false));
            }
            @Override
            public void onFinish() {
                timerRunning = false;
                EventBus.getDefault().post(new TimestampedFlag(0L, true));
                sleepTimer = null;
                remainingMillis = 0L;
            }
        };
        sleepTimer.start();
    }
    public void setTimerRunning(boolean running){
        timerRunning = running;
    }

    // Members used by the callers of the former AppContext name
    private boolean rescanRequested;
    private boolean scanPaused;
    private boolean playbackError;
    private Boolean muted;

    public static String getVersionName(){
        try {
            // Needs init to have set appContext; an unknown package name gives an empty string.
            return appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return "";
        }
    }
    public boolean isRescanRequested(){
        return rescanRequested;
    }
    public void setRescanRequested(boolean requested){
        rescanRequested = requested;
    }
    public boolean isScanPaused(){
        return scanPaused;
    }
    public void setPlaybackError(boolean error){
        playbackError = error;
    }
    public void setMuted(Boolean muted){
        this.muted = muted;
    }


}
