package unnamed;

import android.net.http.HttpResponseCache;

/**
 * The process-wide HTTP response cache (Android's HttpResponseCache, when one is installed).
 */
public class Cache {
    private static final Cache INSTANCE = new Cache();

    public static Cache getInstance() {
        return INSTANCE;
    }

    /** Writes buffered cache entries to storage. */
    public void flush() {
        HttpResponseCache installed = HttpResponseCache.getInstalled();
        if (installed != null) {
            installed.flush();
        }
    }
}
