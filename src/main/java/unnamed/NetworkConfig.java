package unnamed;

/**
 * The downloader's network layer, built from the HTTP settings.
 */
public class NetworkConfig {

    public static class Builder {
        final HttpConfig.Builder http;

        public Builder(HttpConfig.Builder http) {
            this.http = http;
        }
    }
}
