package unnamed;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The downloader's shared OkHttp client.
 */
public class HttpClient {

    private static OkHttpClient instance;

    public static synchronized OkHttpClient getInstance() {
        if (instance == null) {
            instance = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return instance;
    }

    public static OkHttpClient getClient() {
        return getInstance();
    }

    /** The client for calls made with a socket read timeout and below API 29: the same shared client. */
    public static OkHttpClient getCompatClient() {
        return getInstance();
    }
}
