/*
 * Sets up ad configuration in two stages. setupFetch or setupRemoteConfig, called with the
 * Application, records the enabled flag in AdsSettings, keeps a ConfigFetcher in a static field
 * and starts a download when Firebase Remote Config asks for it. initialize, called with an
 * Activity, then copies InitSettings into AdsPrefs and decides whether to start the config
 * service. It then checks the build_time resource and hands off to AdsStarter. The static fields
 * hold state shared between the two stages, so in test mode setupRemoteConfig must run before
 * initialize or initialize throws.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.widget.Toast;

import maxplayer.mediaplayer.videoplayer.R;

public class AdsInitializer {
    /**
     * Copied from InitSettings.debugLogging and passed to AdsStarter.start.
     */
    private static boolean enabled;
    /**
     * Build stamp from InitSettings.buildTime; it is compared with the stored version to detect an
     * upgrade.
     */
    public static int configVersion;
    public static boolean testMode;

    /**
     * Set only by setupRemoteConfig. Initialize checks it to confirm that setup ran first.
     */
    private static ConfigFetcher remoteConfig;

    public static void initialize(Activity activity, InitSettings initSettings) {
        Context context = activity.getApplicationContext();
        testMode = initSettings.testMode;
        if (testMode || !AppVerifier.isReleaseBuild(activity)) {
            Toast.makeText(activity, "Test Ads Version", Toast.LENGTH_SHORT).show();
        }

        // Only test mode enforces this ordering; outside test mode, initialize continues with
        // remoteConfig still null.
        if (remoteConfig == null && testMode) {

            throw new IllegalStateException("Please call initData(Application)/initData(Application, FetchCallback) in your App class");
        }
        try {
            // A download is started only while prefs lack "server_url". Any failure is printed and
            // initialization goes on.
            if (!AdsPrefs.getPrefs(context).contains("server_url"))
                ConfigDownloader.fetch(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        configVersion = initSettings.buildTime;
        AdsPrefs.setUserId(context, initSettings.userId);
        AdsPrefs.setPriority(context, initSettings.priority);
        AdsPrefs.setAppKey(context, initSettings.appKey);
        if (initSettings.consent != null) {
            AdsPrefs.setConsent(context, initSettings.consent);
        }
        enabled = initSettings.debugLogging;
        boolean upgraded = false;
        try {
            // Example: stored version 100 and buildTime 101 stores 101 and sets upgraded, which
            // forces the service start below. A read failure leaves upgraded false.
            int version = AdsPrefs.getConfigVersion(context);
            if (version != configVersion) {
                AdsPrefs.setConfigVersion(context, configVersion);
                upgraded = true;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        try {
            // The service starts once the stored next-fetch time has passed, in test mode, or
            // after an upgrade.
            if (System.currentTimeMillis() - AdsPrefs.getNextFetchTime(context) > 0 || initSettings.testMode || upgraded) {
                context.startService(ConfigServiceIntents.create(context));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This check runs after prefs are written and the service is started, so those effects
        // remain when it throws.
        if (context.getResources().getInteger(R.integer.build_time) == 0)
            throw new IllegalArgumentException("Please set build_time in app build.gradle.");

        new AdsStarter().start(activity, enabled);
    }

    public static void setupFetch(Application app, ConfigFetcher.FetchCallback callback) {
        setupRemoteConfig(app, true, callback);
    }

    public static void setupRemoteConfig(Application app, boolean enabled, ConfigFetcher.FetchCallback callback) {
        AdsSettings.getInstance().setEnabled(enabled);
        // Fetch right away when remote config has never been fetched
        boolean fetchData = false;
        try {
            // Either condition sets fetchData. Any Throwable from Firebase is printed and leaves
            // fetchData false.
            if (com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().getInfo().getFetchTimeMillis() == -1
                    || com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().getInfo().getLastFetchStatus() == 0) {
                fetchData = true;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        // Assigned before fetching, so the fetcher and its callback exist when
        // ConfigDownloader.fetch runs.
        remoteConfig = ConfigFetcher.init(callback);
        if (fetchData)
            ConfigDownloader.fetch(app);
    }

    /**
     * Plain settings holder. priority defaults to 2, and consent is a Boolean so that null leaves
     * the stored consent unchanged.
     */
    public static class InitSettings {
        public String appKey;
        public String userId;
        public boolean testMode;
        public int priority = 2;
        public int buildTime;
        @Deprecated
        public String legacyKey;
        public Boolean consent;
        public boolean debugLogging;
    }
}
