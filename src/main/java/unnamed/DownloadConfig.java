/*
 * Collects the download engine's start-up settings. Each setter keeps its argument on the Builder.
 * The network, task-option and key-hasher setters also pass the matching piece to the wrapped
 * FileDownloader InitCustomMaker, so the maker holds the engine configuration once those setters
 * have run. setFactory only stores its factory.
 */
package unnamed;

import com.liulishuo.filedownloader.services.DownloadMgrInitialParams;
import com.liulishuo.filedownloader.services.ForegroundServiceConfig;
import com.liulishuo.filedownloader.util.FileDownloadHelper;

/**
 * The downloader's configuration as set up in BaseApplication.initDownloader.
 */
public class DownloadConfig {

    public static class Builder {
        NetworkConfig.Builder networkConfig;
        DownloadContext.Factory factory;
        TaskOptions taskOptions;
        DownloadContext.KeyHasher keyHasher;
        /** The download engine's start-up settings (FileDownloader), filled in as the setters run. */
        final DownloadMgrInitialParams.InitCustomMaker maker;

        /**
         * maker must not be null, because the setters call it directly.
         */
        Builder(DownloadMgrInitialParams.InitCustomMaker maker) {
            this.maker = maker;
        }

        public Builder setNetworkConfig(NetworkConfig.Builder networkConfig) {
            this.networkConfig = networkConfig;
            // The HTTP part of the network config is turned by toOkHttp into the client the
            // engine's connection creator opens downloads with.
            maker.connectionCreator(new OkHttpDownloadConnection.Creator(networkConfig.http.toOkHttp()));
            return this;
        }

        public Builder setFactory(DownloadContext.Factory factory) {
            this.factory = factory;
            return this;
        }

        public Builder setTaskOptions(TaskOptions taskOptions) {
            this.taskOptions = taskOptions;
            // The engine's foreground-service notification uses the task options: notificationId
            // as its id, channelName as the channel name, and serviceName as the channel id.
            maker.foregroundServiceConfig(new ForegroundServiceConfig.Builder().notificationId(taskOptions.notificationId)
                    .notificationChannelName(taskOptions.channelName).notificationChannelId(taskOptions.serviceName).build());
            return this;
        }

        public Builder setKeyHasher(final DownloadContext.KeyHasher keyHasher) {
            this.keyHasher = keyHasher;
            // The engine asks this generator for task ids, so it gets the same ids the app's key
            // hasher computes from url, path and pathAsDirectory.
            maker.idGenerator(new FileDownloadHelper.IdGenerator() {
                @Override
                public int transOldId(int oldId, String url, String path, boolean pathAsDirectory) {
                    // When the engine translates a stored old id, that oldId is handed to
                    // computeHashWithId.
                    return keyHasher.computeHashWithId(oldId, url, path, pathAsDirectory);
                }

                @Override
                public int generateId(String url, String path, boolean pathAsDirectory) {
                    return keyHasher.computeHash(url, path, pathAsDirectory);
                }
            });
            return this;
        }
    }
}
