/*
 * Base Application that sets up process-wide services at startup and leaves app id, key, channel,
 * panels and app-open ad rules to subclasses. onCreate runs the shared initializer and configures
 * the downloader in every process. Only when the current process name matches the main process
 * name does it also initialize MMKV, start a settings fetch and a remote config check, and create
 * the app-open ad manager. Both fetch callbacks reset DownloadSettings and UserAgents on success.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.supprot.design.widgit.open_ad.AppOpenManager;
import android.text.TextUtils;

import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public abstract class BaseApplication extends Application {

    public static boolean initialized;
    private static List<String> pendingNames = new ArrayList<>();

    private DownloadContext.Factory createDownloadFactory() {
        return new AppDownloadFactory(this);
    }

    /**
     * Recreates the list if the static field was set to null, so callers get a non-null list; the
     * same instance is returned on each call, so callers share any changes made to it.
     */
    public static List<String> getPendingNames() {
        if (pendingNames == null) {
            pendingNames = new ArrayList<>();
        }
        return pendingNames;
    }

    /**
     * Builds the downloader setup: 30-second connect, read and write timeouts with retry on
     * failure, the app download factory, and a key hasher.
     */
    private void initDownloader() {
        try {
            HttpConfig.Builder builders;
            DownloadConfig.Builder factories;
            builders = new HttpConfig.Builder();
            builders.setConnectTimeout(30 * 1000, TimeUnit.MILLISECONDS);
            builders.setReadTimeout(30 * 1000, TimeUnit.MILLISECONDS);
            builders.setWriteTimeout(30 * 1000, TimeUnit.MILLISECONDS);
            builders.setRetryOnFailure(true);

            DownloadContext.KeyHasher keyHasherL;
            // When AppUtils.isOreoOrLater() holds, tasks also get foreground options with
            // notification id 1001 and a named channel and service; otherwise the same config is
            // built without them.
            if (AppUtils.isOreoOrLater()) {
                TaskOptions.Builder optionBuilder = new TaskOptions.Builder();
                TaskOptions options = optionBuilder.setNotificationId(1001)
                        .setChannelName("Downloader")
                        .setServiceName("DownloaderService")
                        .setForeground(true)
                        .setPriority(GuidePriority.DEFAULT)
                        .build();
                factories = DownloaderFactory.create(this)
                        .setNetworkConfig(new NetworkConfig.Builder(builders))
                        .setFactory(createDownloadFactory())
                        .setTaskOptions(options);
                // The key depends only on the second string argument after UrlUtils.normalize. The
                // first string, the flag and, in computeHashWithId, the task id are ignored, so
                // two requests whose second strings normalize the same share one key.
                keyHasherL = new DownloadContext.KeyHasher() {
                    @Override
                    public int computeHash(String param1String, String param1String1, boolean param1Boolean) {
                        return UrlUtils.normalize(param1String1).hashCode();
                    }

                    @Override
                    public int computeHashWithId(int taskid, String param1String, String param1String1, boolean param1Boolean) {
                        return computeHash(param1String, param1String1, param1Boolean);
                    }
                };


            } else {
                factories = DownloaderFactory.create(this)
                        .setNetworkConfig(new NetworkConfig.Builder(builders))
                        .setFactory(createDownloadFactory());
                keyHasherL = new DownloadContext.KeyHasher() {
                    @Override
                    public int computeHash(String param1String, String param1String1, boolean param1Boolean) {
                        return UrlUtils.normalize(param1String1).hashCode();
                    }

                    @Override
                    public int computeHashWithId(int taskid, String param1String, String param1String1, boolean param1Boolean) {
                        return computeHash(param1String, param1String1, param1Boolean);
                    }
                };
            }
            // Set after either branch, so both configurations use the same key rule.
            factories.setKeyHasher(keyHasherL);

        } catch (Exception e) {
            // Any exception resets the downloader factory with the application context and is only
            // printed, so onCreate continues.
            DownloaderFactory.reset(getApplicationContext());
            e.printStackTrace();
        }
    }


    /**
     * The id, key and channel come from the subclass's abstract getters, each called with the
     * application context.
     */
    private void checkForUpdate() {
        // Reports "no_changed", "success" or "fail". Only on success are DownloadSettings and
        // UserAgents reset after the new config arrives.
        RemoteConfigStore.getInstance().initRemote(
                getApplicationContext(),
                getAppId(getApplicationContext()),
                getAppKey(getApplicationContext()),
                getChannel(getApplicationContext()),
                new RemoteConfigStore.Callback() {
                    @Override
                    public void onUnchanged() {
                        DownloadReporter.reportRemoteHosting(getApplicationContext(), "no_changed");
                    }

                    @Override
                    public void onSuccess(String json) {
                        DownloadSettings.reset();
                        UserAgents.reset();
                        DownloadReporter.reportRemoteHosting(getApplicationContext(), "success");
                    }

                    @Override
                    public void onFailure(Exception e) {
                        DownloadReporter.reportRemoteHosting(getApplicationContext(), "fail");
                    }
                });
    }

    private void refreshSettings() {

        // DownloadSettings and UserAgents are reset only when the fetch reports success; a failed
        // fetch leaves them as they were.
        AdsInitializer.setupFetch(this, new ConfigFetcher.FetchCallback() {
            @Override
            public void onFetched(boolean success) {
                if (success) {
                    DownloadSettings.reset();
                    UserAgents.reset();
                }
            }
        });
    }


    /**
     * getAppId, getAppKey and getChannel are read in this class only by checkForUpdate, which
     * passes them to the remote config store.
     */
    public abstract String getAppId(Context context);

    public abstract String getAppKey(Context context);

    public abstract String getChannel(Context context);

    public abstract ArrayList<Panel> getPanels();

    public abstract boolean canShowAppOpenAd(Activity activity);

    @Override
    public void onCreate() {
        super.onCreate();

        // Runs first, in every process, before the downloader is configured.
        AppInitializer.init(this);
        initDownloader();
        String cur = ProcessNameHelper.getCurrentProcessName(this);
        // Everything in this block runs only when the current process name equals the main process
        // name, so other processes skip storage init, config fetches and the ad manager.
        if (TextUtils.equals(ProcessNameHelper.getMainProcessName(this), cur)) {
            try {
                // A Throwable from MMKV initialization is printed and swallowed so the fetches and
                // ad setup below still run.
                MMKV.initialize(this);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            refreshSettings();
            checkForUpdate();

            //初始化应用开屏广告
            if (!AppOpenManager.instanceCreated) {
                // Creation is skipped when AppOpenManager.instanceCreated is already set.
                new AppOpenManager(this);
            }
        }
    }
}
