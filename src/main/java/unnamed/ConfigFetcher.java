package unnamed;

/**
 * Holds the callback that hears the end of a remote-config fetch started by AdsInitializer.
 */
public class ConfigFetcher {
    private static ConfigFetcher instance;
    private final FetchCallback callback;

    private ConfigFetcher(FetchCallback callback) {
        this.callback = callback;
    }

    public static ConfigFetcher init(FetchCallback callback) {
        instance = new ConfigFetcher(callback);
        return instance;
    }

    public interface FetchCallback {
        void onFetched(boolean success);
    }
}
