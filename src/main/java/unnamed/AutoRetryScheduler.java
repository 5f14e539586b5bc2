package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Retries a failed download a little later, on the main thread, while the network allows its page.
 */
public class AutoRetryScheduler {
    private static AutoRetryScheduler instance;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized AutoRetryScheduler getInstance() {
        if (instance == null) {
            instance = new AutoRetryScheduler();
        }
        return instance;
    }

    public void scheduleRetry(final Context context, final DownloadRecord record) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (NetworkChecks.isNetworkAllowed(context, record.getUrl())) {
                    NetworkUtils2.retryDownload(context, record);
                }
            }
        }, 3000);
    }
}
