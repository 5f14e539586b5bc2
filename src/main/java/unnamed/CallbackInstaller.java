/*
 * Connects the download hook to app services by building a DownloadHook with a CacheHook. Its
 * callbacks read download settings, name files, post EventBus events for found videos, video
 * updates and URL status, and pass download requests to DownloadRetryHelper. init is the entry
 * point, and every callback captures the context given to installCallbacks.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class CallbackInstaller {
    private static CallbackInstaller instance;

    /**
     * Creates the shared instance on the first call and returns that same one afterward.
     */
    public static CallbackInstaller getInstance() {
        if (instance == null) {
            instance = new CallbackInstaller();
        }
        return instance;
    }

    private void installCallbacks(final Context context) {
        DownloadHook hook = new DownloadHook();
        hook.setHook(new DownloadHook.CacheHook() {

            @Override
            public boolean isEnabled() {
                return DownloadSettings.isHookEnabled(context);
            }

            @Override
            public String createFileName(VideoItem info) {
                // A unique name is built only when the item has none; an item that already has a
                // name gets an empty string.
                if (TextUtils.isEmpty(info.getFileName())) {
                    return DownloadFiles.createUniqueFileName(context, info.getUrl(), info.getTitle(),
                            info.getQuality(), info.getExtension(), "", info.getReferer(), info.isDownloadable());
                }
                return "";
            }

            @Override
            public void onVideosFound(String type, List<VideoItem> list, boolean hasVideo) {
                EventBus.getDefault().post(new VideosFoundEvent(type, list, hasVideo));
            }

            @Override
            public void onDownloadRequested(String url, boolean inWhite, DownloadRecord record) {
                // A status event (1 when inWhite, else 2) is posted if either the URL check or the
                // network check fails, yet the retry below still runs.
                if (!NetworkUtils2.isUrlAllowed(context, url) || !NetworkUtils2.isNetworkAllowed(VideoJsBridge.getLastEatId())) {
                    EventBus.getDefault().post(new UrlStatusEvent(url, inWhite ? 1 : 2));
                }
                // onRetry starts the task through AdEventRegistry; onReDownload opens the existing
                // file from the task's JSON and path.
                DownloadRetryHelper.autoRetry(context, url, inWhite, record, new DownloadRetryHelper.RetryListener() {
                    @Override
                    public void onRetry(DownloadInfo task) {
                        AdEventRegistry.getInstance().startDownload(context, task);
                    }

                    @Override
                    public void onReDownload(DownloadInfo task) {
                        FileOpener.openDownload(context, task.getJson(), task.getFilePath(context));
                    }
                });
            }

            @Override
            public void onReport(String url, int videoCount, String suffix, String parseFailedEventType) {
                DownloadReporter.parseAndReport(context, url, videoCount, suffix, parseFailedEventType);
            }

            @Override
            public void onVideoUpdated(VideoItem item) {
                EventBus.getDefault().post(new VideoUpdatedEvent(item));
                // Only a found task with no size (zero or less) takes the item's size, so a size
                // already known is never overwritten.
                DownloadInfo task = DownloadManager.getInstance().findTask(context, item.getUrl());
                if (task != null && task.getFileSize() <= 0) {
                    task.setFileSize(item.getSizeBytes());
                    DownloadManager.getInstance().updateTask(context, task);
                }
            }

            @Override
            public void onUrlChecked(String url) {
                // Checked URLs post status 0, while download requests post 1 or 2.
                EventBus.getDefault().post(new UrlStatusEvent(url, 0));
            }

            @Override
            public List<String> getExcludedDirs() {
                List<String> list = new ArrayList<>();
                // Without special downloader support, the app's root, cache, download, movies and
                // pictures dirs are excluded; manual exclusions are always added.
                if (!DownloadSettings.isSpecialDownloaderSupported(context)) {
                    list.add(AppPaths.getRootDir(context));
                    list.add(AppPaths.getCacheDir(context));
                    list.add(AppPaths.getDownloadDir(context));
                    list.add(AppPaths.getMoviesDir(context));
                    list.add(AppPaths.getPicturesDir(context));
                }
                list.addAll(DownloadSettings.getExcludeManualList(context));
                return list;
            }
        });
    }

    public void init(Context context) {
        // Installs once, while DownloadHook.instance is null. The application context keeps the hook
        // from holding an activity.
        if (DownloadHook.instance == null) {
            installCallbacks(context.getApplicationContext());
        }
    }
}
