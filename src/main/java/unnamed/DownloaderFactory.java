package unnamed;

import android.app.Application;
import android.content.Context;

import com.liulishuo.filedownloader.FileDownloader;

/**
 * Holds the downloader's configuration for the process: create starts a new one (the builder the
 * Application fills in), reset drops it after a failed setup.
 */
public class DownloaderFactory {
    private static DownloadConfig.Builder config;

    public static DownloadConfig.Builder create(Context context) {
        config = new DownloadConfig.Builder(FileDownloader.setupOnApplicationOnCreate((Application) context.getApplicationContext()));
        return config;
    }

    public static void reset(Context context) {
        config = null;
    }
}
