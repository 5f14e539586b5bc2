package unnamed;

import android.content.Context;

/**
 * The app's downloader factory, handed to the downloader configuration in
 * BaseApplication.initDownloader.
 */
public class AppDownloadFactory implements DownloadContext.Factory {
    private final Context context;

    public AppDownloadFactory(Context context) {
        this.context = context;
    }
}
