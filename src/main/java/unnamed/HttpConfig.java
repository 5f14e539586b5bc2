/*
 * Collects the downloader's HTTP settings in a builder and turns them into an OkHttp builder. Each
 * timeout is stored in milliseconds, whatever unit it was given in. For example,
 * setConnectTimeout(30, SECONDS) stores 30000. A timeout left unset stays 0, which OkHttp treats
 * as no timeout, and retrying defaults to false.
 */
package unnamed;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * HTTP settings of the downloader: connect/read/write timeouts and whether a failed connection is
 * retried.
 */
public class HttpConfig {

    public static class Builder {
        long connectTimeoutMillis;
        long readTimeoutMillis;
        long writeTimeoutMillis;
        boolean retryOnFailure;

        public Builder setConnectTimeout(long timeout, TimeUnit unit) {
            connectTimeoutMillis = unit.toMillis(timeout);
            return this;
        }

        public Builder setReadTimeout(long timeout, TimeUnit unit) {
            readTimeoutMillis = unit.toMillis(timeout);
            return this;
        }

        public Builder setWriteTimeout(long timeout, TimeUnit unit) {
            writeTimeoutMillis = unit.toMillis(timeout);
            return this;
        }

        public Builder setRetryOnFailure(boolean retry) {
            retryOnFailure = retry;
            return this;
        }

        /** The OkHttp client settings the downloads run with. */
        OkHttpClient.Builder toOkHttp() {
            // Each call returns a new OkHttp builder, so the caller can add more settings before
            // build().
            return new OkHttpClient.Builder()
                    .connectTimeout(connectTimeoutMillis, TimeUnit.MILLISECONDS)
                    .readTimeout(readTimeoutMillis, TimeUnit.MILLISECONDS)
                    .writeTimeout(writeTimeoutMillis, TimeUnit.MILLISECONDS)
                    .retryOnConnectionFailure(retryOnFailure);
        }
    }
}
