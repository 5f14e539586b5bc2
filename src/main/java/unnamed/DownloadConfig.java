package unnamed;

/**
 * The downloader's configuration as set up in BaseApplication.initDownloader.
 */
public class DownloadConfig {

    public static class Builder {
        NetworkConfig.Builder networkConfig;
        DownloadContext.Factory factory;
        TaskOptions taskOptions;
        DownloadContext.KeyHasher keyHasher;

        public Builder setNetworkConfig(NetworkConfig.Builder networkConfig) {
            this.networkConfig = networkConfig;
            return this;
        }

        public Builder setFactory(DownloadContext.Factory factory) {
            this.factory = factory;
            return this;
        }

        public Builder setTaskOptions(TaskOptions taskOptions) {
            this.taskOptions = taskOptions;
            return this;
        }

        public Builder setKeyHasher(DownloadContext.KeyHasher keyHasher) {
            this.keyHasher = keyHasher;
            return this;
        }
    }
}
