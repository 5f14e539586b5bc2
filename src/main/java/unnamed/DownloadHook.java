package unnamed;

import java.util.List;

/**
 * Holds the downloader's hook: the page cache and the extractors hand found videos, file names and failures
 * to it. CallbackInstaller installs it once; instance stays null until then.
 */
public class DownloadHook {
    public static DownloadHook instance;
    public static CacheHook hook;

    public void setHook(CacheHook hook) {
        DownloadHook.hook = hook;
        instance = this;
    }

    public interface CacheHook {
        boolean isEnabled();

        String createFileName(VideoItem info);

        void onVideosFound(String type, List<VideoItem> list, boolean hasVideo);

        void onDownloadRequested(String url, boolean inWhite, DownloadRecord record);

        void onReport(String url, int videoCount, String suffix, String parseFailedEventType);

        void onVideoUpdated(VideoItem item);

        void onUrlChecked(String url);

        List<String> getExcludedDirs();
    }
}
