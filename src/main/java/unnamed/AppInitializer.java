/*
 * Holds process-wide ad and config dependencies in one static instance and drives one-time Mobile
 * Ads setup. init sets only the context and a main-thread handler. initialize also stores the
 * consent, config and ad providers, registers activity tracking and hands the ad config to
 * AdConfigManager. onActivityStarted and initEagerly both funnel into initMobileAds, whose static
 * flag lets the SDK start once per process. The instance helpers use the handler and providers, so
 * init or initialize must run before them.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;

public class AppInitializer {
    private static final AppInitializer INSTANCE = new AppInitializer();
    /**
     * Set before the SDK call, so a second caller returns at once even while the first
     * initialization is still running.
     */
    private static boolean initialized;
    public static String tag = "";

    private ConsentProvider consentProvider;
    private Context context;
    private AdProvider adProvider;
    private ConfigProvider2 configProvider;
    private Handler handler;
    private ActionCallback lifecycleHook;

    public static AdProvider getAdProvider() {
        return INSTANCE.adProvider;
    }

    public static Context getContext() {
        return INSTANCE.context;
    }

    public static AppInitializer getInstance() {
        return INSTANCE;
    }

    public static ConfigProvider2 getConfigProvider() {
        return INSTANCE.configProvider;
    }

    /**
     * Runs in every process at Application.onCreate, before initialize: gives the ad code its
     * context and main-thread handler.
     */
    public static void init(Application application) {
        INSTANCE.handler = new Handler(Looper.getMainLooper());
        INSTANCE.context = application;
    }

    public static void initialize(
            Application application,
            ConsentProvider consentProvider,
            ConfigProvider2 configProvider,
            AdProvider adProvider,
            AdConfig adConfig
    ) {
        AppInitializer self = INSTANCE;
        self.handler = new Handler(Looper.getMainLooper());
        self.consentProvider = consentProvider;
        self.configProvider = configProvider;
        self.adProvider = adProvider;
        self.context = application;

        ActivityLifecycleTracker.register(application);
        AdConfigManager.initialize(application, adConfig);
    }

    private static void initMobileAds(Context context, boolean blocking) {
        if (initialized) return;
        initialized = true;
        // With blocking true the SDK call runs on the caller's thread; otherwise it runs on a new
        // background thread.
        if (blocking) {
            initAds(context);
        } else {
            Thread thread = new Thread() {
                @Override
                public void run() {
                    initAds(context);
                }
            };
            thread.start();
        }
    }

    private static void initAds(Context context) {
        // When the SDK reports completion, onInitComplete mutes ad audio, but only if ads are
        // enabled in the current config.
        MobileAds.initialize(context, initializationStatus -> onInitComplete(initializationStatus));
    }

    public static boolean isConsentGiven() {
        ConsentProvider consentProvider = INSTANCE.consentProvider;
        // A missing consent provider, as before initialize has run, counts as no consent.
        if (consentProvider != null && consentProvider.isGiven()) {
            return true;
        }
        return false;
    }

    private static void onInitComplete(InitializationStatus initStatus) {
        AdConfigManager configManager = AdConfigManager.getInstance();
        if (!configManager.isAdsEnabled()) {
            return;
        }
        MobileAds.setAppMuted(true);
    }

    public static void resetIfNeeded(boolean reset) {
        if (reset) {
            Cache cache = Cache.getInstance();
            cache.flush();
        }
    }

    public static void onActivityStarted(Activity activity) {
        Context appContext = activity.getApplicationContext();
        AdConfigManager configManager = AdConfigManager.getInstance();
        // Mobile Ads is started lazily here only when interstitials are disabled; otherwise
        // InterstitialManager.createAd may start it when it builds a loader.
        if (!configManager.isInterstitialEnabled()) {
            initMobileAds(appContext, false);
        }
        ActivityTracker.instance.setCurrentActivity(activity);
    }

    public static void initEagerly(Context context) {
        initMobileAds(context, true);
    }

    /** A remote config value, or the default when the config has none. */
    public int getConfigValue(String key, int defaultValue) {
        // Throws NullPointerException if initialize has not stored a config provider.
        return this.configProvider.getInt(key, defaultValue);
    }

    public void removeCallbacks(Runnable r) {
        this.handler.removeCallbacks(r);
    }

    public void onPause() {
        // Copied to a local before the null check, so the check and the call see the same
        // reference.
        ActionCallback lifecycleHook = this.lifecycleHook;
        if (lifecycleHook !=null){
            lifecycleHook.onPrimary();
        }
    }

    public void onResume() {
        ActionCallback lifecycleHook = this.lifecycleHook;
        if (lifecycleHook !=null){
            lifecycleHook.onSecondary();
        }
    }

    public void postDelayed(Runnable runnable,long delay) {
        // Runs the runnable on the main looper after delay milliseconds; the handler exists only
        // after init or initialize.
        this.handler.postDelayed(runnable,delay);
    }
}
