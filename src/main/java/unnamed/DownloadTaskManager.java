/*
 * Drives file downloads through the FileDownloader library and keeps the app's own task records in
 * step with its callbacks. startDownload turns a DownloadInfo into a queued BaseDownloadTask with
 * its path, headers and the DownloadInfo as tag, and attaches one shared listener whose callbacks
 * each call a private handler. The handlers post a TaskInfoSnapshot on EventBus, update
 * TaskRegistry, the priority and queue managers and TimedCache, and call the subclass hooks
 * notifyTaskUpdate, updateTaskStatus and onDownloadFinished. On errors, onTaskError queues a
 * delayed restart whose wait doubles per file path in a static counter map, and may rewrite the
 * task's JSON, thread count or directory and call startDownload again. A queued restart runs only
 * while its path still has a counter, so progress, pause and completion cancel it by removing the
 * counter.
 */
package unnamed;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import org.greenrobot.eventbus.EventBus;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Subclasses supply notifyTaskUpdate, updateTaskStatus and onDownloadFinished; the listener
 * wiring, retry timing and error recovery all run here.
 */
public abstract class DownloadTaskManager {
    /**
     * Maps a download path to its RetryCounter, whose rate is the last retry wait in seconds. It
     * is static, so all instances share it, and a key's presence is what lets a queued retry
     * message restart the task.
     */
    private static HashMap<String, RetryCounter> retryCounters = new HashMap<>();
    /**
     * Created once by getListener and shared by every instance; its callbacks call the handlers of
     * the instance that first created it.
     */
    private static FileDownloadLargeFileListener listener = null;
    /**
     * Throttle stamps for onTaskProgress, kept per manager rather than per task, so progress of
     * one task can hold back another task's update within the same interval.
     */
    private long lastProgressTime = System.currentTimeMillis();
    private long lastUpdateTime = System.currentTimeMillis();
    /**
     * Built lazily by scheduleRetry with the no-argument Handler constructor, so it delivers on
     * the Looper of the thread that first schedules a retry.
     */
    private Handler retryHandler;

    /**
     * Runs for the listener's connected callback. Besides the snapshot, registry entry and
     * priority 99 it shares with onTaskStarted, it also releases the path in TaskValidator.
     */
    private void onTaskWaiting(BaseDownloadTask task, boolean first) {
        EventBus.getDefault().post(new TaskInfoSnapshot(task));
        TaskRegistry.getInstance().put(task.getPath(), task);
        notifyTaskUpdate(task);
        TaskValidator.releaseTask(ApplicationState.getAppContext(), task.getPath());
        PriorityTaskManager.getInstance(ApplicationState.getAppContext()).updatePriority(ApplicationState.getAppContext(), task.getId(), 99);
        DownloadQueueState.getInstance(ApplicationState.getAppContext()).updatePriority(ApplicationState.getAppContext(), task.getId(), 99);
    }

    /**
     * Runs for the started callback: records the task in TaskRegistry and sets priority 99 in both
     * PriorityTaskManager and DownloadQueueState; onTaskProgress raises it to 100 while bytes
     * arrive.
     */
    private void onTaskStarted(BaseDownloadTask task) {
        EventBus.getDefault().post(new TaskInfoSnapshot(task));
        TaskRegistry.getInstance().put(task.getPath(), task);
        notifyTaskUpdate(task);
        PriorityTaskManager.getInstance(ApplicationState.getAppContext()).updatePriority(ApplicationState.getAppContext(), task.getId(), 99);
        DownloadQueueState.getInstance(ApplicationState.getAppContext()).updatePriority(ApplicationState.getAppContext(), task.getId(), 99);
    }

    /**
     * Runs for the paused callback. It drops the task from TaskRegistry and writes the registry
     * out with flush, clears its TimedCache and priority entries and removes its retry counter, so
     * a retry already queued by scheduleRetry does nothing when it fires.
     */
    private void onTaskProgressStart(BaseDownloadTask task) {
        EventBus.getDefault().post(new TaskInfoSnapshot(task));
        TaskRegistry.getInstance().remove(task.getPath());
        TaskRegistry.getInstance().flush(ApplicationState.getAppContext());
        // updateTaskStatus is called here only when the library's own status for this id and path
        // is -2.
        if (FileDownloader.getImpl().getStatus(task.getId(), task.getPath()) == -2) {
            updateTaskStatus(task);
        }
        TimedCache.remove(task.getPath());
        PriorityTaskManager.getInstance(ApplicationState.getAppContext()).removeTask(ApplicationState.getAppContext(), task.getId());
        TaskValidator.releaseTask(ApplicationState.getAppContext(), task.getPath());
        removeRetryCounter(task.getPath());
    }

    /**
     * Runs for the progress callback; p1 is the callback's first byte count. Two throttles share
     * one clock reading: snapshot, registry and priority 100 at most once per 1000 ms, and
     * updateTaskStatus at most once per 350 ms. Example with both stamps at 0: a call at 400 ms
     * caches p1 and updates status; at 800 ms it caches and updates again; at 1100 ms it posts but
     * skips the status, since only 300 ms passed since 800.
     */
    private void onTaskProgress(BaseDownloadTask task, long p1, long sum) {
        // The first call for a path records p1 at once, whatever the throttle decides.
        if (!TimedCache.contains(task.getPath())) {
            TimedCache.recordRequest(task.getPath(), p1);
        }
        long nowTime = System.currentTimeMillis();
        if (nowTime - this.lastProgressTime >= 1000) {
            this.lastProgressTime = nowTime;
            EventBus.getDefault().post(new TaskInfoSnapshot(task));
            TaskRegistry.getInstance().put(task.getPath(), task);
            PriorityTaskManager.getInstance(ApplicationState.getAppContext()).updatePriority(ApplicationState.getAppContext(), task.getId(), 100);
            DownloadQueueState.getInstance(ApplicationState.getAppContext()).updatePriority(ApplicationState.getAppContext(), task.getId(), 100);
        } else {
            TimedCache.recordRequest(task.getPath(), p1);
        }
        if (nowTime - this.lastUpdateTime >= 350) {
            this.lastUpdateTime = nowTime;
            updateTaskStatus(task);
        }
        // Bytes are arriving, so any timed retry queued for this path is cancelled.
        removeRetryCounter(task.getPath());
    }

    /**
     * Runs for the pending callback and performs the same steps as onTaskStarted.
     */
    private void onTaskCompleted(BaseDownloadTask task) {
        EventBus.getDefault().post(new TaskInfoSnapshot(task));
        TaskRegistry.getInstance().put(task.getPath(), task);
        notifyTaskUpdate(task);
        PriorityTaskManager.getInstance(ApplicationState.getAppContext()).updatePriority(ApplicationState.getAppContext(), task.getId(), 99);
        DownloadQueueState.getInstance(ApplicationState.getAppContext()).updatePriority(ApplicationState.getAppContext(), task.getId(), 99);
    }

    /**
     * Runs for the warn callback; only the snapshot and notifyTaskUpdate, leaving the registry and
     * priorities untouched.
     */
    private void onTaskStopped(BaseDownloadTask task) {
        EventBus.getDefault().post(new TaskInfoSnapshot(task));
        notifyTaskUpdate(task);
    }

    /**
     * Runs for the library's retry callback, with times being its allowRetryCount. The library
     * retries on its own (startDownload sets two automatic retries); an extra delayed restart is
     * queued only when times equals 1.
     */
    private void onTaskRetry(BaseDownloadTask task, int times) {
        TimedCache.remove(task.getPath());
        EventBus.getDefault().post(new TaskInfoSnapshot(task));
        notifyTaskUpdate(task);
        if (times == 1) {
            scheduleRetry(task);
        }
    }

    /**
     * Handles the error callback. The recovery steps run only when the task status is 2, the
     * message names the wifi-only rule, or the error is a RestrictedDownloadException; the binder
     * check at the end runs for every error. Any exception, including a tag that is not a
     * DownloadInfo, is printed and swallowed, and the finally block still posts the snapshot so
     * subscribers see the failed state.
     */
    private void onTaskError(BaseDownloadTask task, Throwable p2) {
        try {
            try {
                DownloadInfo podTask = (DownloadInfo) task.getTag();
                TaskRegistry.getInstance().remove(task.getPath());
                TaskRegistry.getInstance().flush(ApplicationState.getAppContext());
                // From here errStr is never null; a missing throwable or message becomes the empty
                // string.
                String errStr = p2 == null || p2.getMessage() == null ? "" : p2.getMessage();
                boolean isError412 = !TextUtils.isEmpty(errStr) && errStr.contains("Only allows downloading this task on the wifi network type");
                TaskValidator.recordError(ApplicationState.getAppContext(), task.getPath(), errStr);
                notifyTaskUpdate(task);
                TimedCache.remove(task.getPath());
                if (task.getStatus() == 2 || isError412 || (p2 instanceof RestrictedDownloadException)) {
                    // A timed restart is queued first; the resumable branch below removes the
                    // counter again, which turns that queued message into a no-op, so re-parsing
                    // replaces the timed retry.
                    scheduleRetry(task);
                    AppUtils.notifyDownloadFailed(ApplicationState.getAppContext(), StreamUtils.toKey(podTask.getPageUrl()));
                    DownloadReporter.reportDownloadEvent(ApplicationState.getAppContext(), podTask, 2, errStr);
                    // At most one of these four recovery branches runs, chosen by whether the task
                    // can resume and by the error text.
                    if (DownloadRetryHelper.canResumeTask(ApplicationState.getAppContext(), podTask)) {
                        removeRetryCounter(task.getPath());
                        if (errStr.contains("http-state[416]")) {
                            // A 416 reply means the requested range no longer fits the file, so
                            // the library's saved state for the id built from url and path is
                            // cleared before re-parsing.
                            FileDownloader.getImpl().clear(FileDownloadUtils.generateId(task.getUrl(), task.getPath()), task.getPath());
                            Analytics.log(ApplicationState.getAppContext(), "http-state[416]:" + task.getPath());
                        }
                        MediaTaskCache.getInstance().clearEntries(podTask.getPageUrl());
                        // Webview re-parsing is used on odd retry numbers when it is enabled and
                        // the network check allows the page; every other case goes through
                        // NetworkUtils2.retryDownload.
                        if (DownloadSettings.isWebviewRetryEnabled(ApplicationState.getAppContext()) && NetworkChecks.isNetworkAllowed(ApplicationState.getAppContext(), podTask.getPageUrl()) && podTask.getRetryNumbers() % 2 == 1) {
                            AutoRetryScheduler.getInstance().scheduleRetry(ApplicationState.getAppContext(), new DownloadRecord(podTask.getPageUrl(), podTask.getVideoQuality(), podTask.getTaskId()));
                        } else {
                            NetworkUtils2.retryDownload(ApplicationState.getAppContext(), new DownloadRecord(podTask.getPageUrl(), podTask.getVideoQuality(), podTask.getTaskId()));
                        }
                        DownloadReporter.recordEvent(ApplicationState.getAppContext(), "auto_retry", "parse_start");
                        Analytics.log(ApplicationState.getAppContext(), "auto_retry...parse start:" + podTask.getFileName());
                        DownloadReporter.reportLinkExpired(ApplicationState.getAppContext(), podTask.getPageUrl(), podTask.getJson(), errStr);
                    } else if (podTask.getRetryNumbers() > DownloadSettings.getRetryTimes(ApplicationState.getAppContext()) && NetworkUtils2.isUrlAllowed(ApplicationState.getAppContext(), podTask.getPageUrl()) && errStr.contains("http-state[404]") && task.getLargeFileSoFarBytes() > task.getLargeFileTotalBytes() / 2) {
                        new File(task.getPath() + ".temp").renameTo(new File(task.getPath()));
                        podTask.setStatus(2);
                        DownloadManager.getInstance().updateTask(ApplicationState.getAppContext(), podTask);
                        onDownloadSuccess(task);
                        DownloadReporter.recordEvent(ApplicationState.getAppContext(), "day404", podTask.getPageUrl());
                    } else if (errStr != null && errStr.startsWith("can't know the size of the download file")) {
                        // A size error leads to rewriting segment extensions and a restart, both
                        // inside fixSegmentExtensions.
                        fixSegmentExtensions(podTask);
                    } else if (errStr != null && errStr.contains("Accept-Language") && !errStr.startsWith("response code error")) {
                        // An error that mentions Accept-Language, unless it is a response-code
                        // error, drops the extra link that startDownload sends as that header, so
                        // the next start goes without it.
                        podTask.setExtraLink("");
                        DownloadManager.getInstance().updateTask(ApplicationState.getAppContext(), podTask);
                    }
                    // Failure reports skip the wifi-only case; the report chosen depends on
                    // whether any byte was received.
                    if (!isError412) {
                        if (task.getLargeFileSoFarBytes() == 0) {
                            DownloadReporter.reportDownloadNotStarted(ApplicationState.getAppContext(), podTask.getPageUrl(), podTask.getJson(), errStr);
                        } else {
                            DownloadReporter.reportDownloadFailed(ApplicationState.getAppContext(), podTask.getPageUrl(), podTask.getJson(), errStr);
                        }
                        if (podTask.isJson()) {
                            // Messages longer than 100 characters are cut to 98; one of exactly
                            // 100 stays whole. Example: a 150-character message is recorded as its
                            // first 98 characters.
                            String shortErr = errStr.length() > 100 ? errStr.substring(0, 98) : errStr;
                            DownloadReporter.recordEvent(ApplicationState.getAppContext(), "muDownloadError", shortErr);
                        }
                    }
                    // Logged once the stored retry number has passed the configured retry limit.
                    if (podTask.getRetryNumbers() > DownloadSettings.getRetryTimes(ApplicationState.getAppContext())) {
                        DownloadReporter.recordEvent(ApplicationState.getAppContext(), "auto_retry_error_web", StreamUtils.toKey(podTask.getPageUrl()));
                        Analytics.log(ApplicationState.getAppContext(), "auto_retry_failed:fatherUrl = " + podTask.getPageUrl() + ", quality = " + podTask.getVideoQuality());
                    }
                    if (!TextUtils.isEmpty(errStr) && errStr.contains("The file is too large to store")) {
                        ToastHelper.create(ApplicationState.getAppContext(), ApplicationState.getAppContext().getString(ReportTypes.file_too_large).toLowerCase(), null,
                                ApplicationState.getAppContext().getResources().getColor(ThemeColors.error), 1, false, true).show();
                    }
                    if (!podTask.isJson()) {
                        Analytics.log(ApplicationState.getAppContext(), "errorMessage = " + errStr + "...downloadUrl = " + task.getUrl() + "...filePath = " + task.getPath());
                    }
                    // Both helpers run on every error that reaches this point and each checks its
                    // own conditions; either may restart the download.
                    retryWithSingleThread(ApplicationState.getAppContext(), podTask, task, errStr);
                    relocateDownloadDir(ApplicationState.getAppContext(), podTask, task, errStr);
                }
                // This sits outside the status check above, so it runs for any error whose message
                // mentions the binder.
                if (errStr != null && errStr.contains("maybe some problem in binder")) {
                    addSegmentPrefix(podTask);
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        } finally {
            EventBus.getDefault().post(new TaskInfoSnapshot(task));
        }
    }

    /**
     * Switches a multi-threaded task to one thread after its third retryable server error, but
     * only if no more than 1% of the file has arrived. serverErrorCount is raised on the in-memory
     * DownloadInfo and written out only when the switch happens; setting it to 4 makes the first
     * guard stop all later attempts. Example: with 100,000,000 total bytes the limit is 1,000,000,
     * so 500,000 received bytes at count 3 lead to clearing the library state and a fresh
     * startDownload.
     */
    private void retryWithSingleThread(Context context, DownloadInfo downloadTask, BaseDownloadTask downloadRequest, String errorMsg) {
        if (context == null || downloadTask == null || downloadRequest == null || !DownloadSettings.isSingleThreadNumEnabled(context) || downloadTask.getThreadNum() == 1 || downloadTask.getServerErrorCount() >= 4 || !TaskValidator.isRetryableError(errorMsg)) {
            return;
        }
        downloadTask.setServerErrorCount(downloadTask.getServerErrorCount() + 1);
        // Any count other than 3 returns here; if count 3 passes with more than 1% received, the
        // next error makes it 4 and the switch never happens.
        if (downloadTask.getServerErrorCount() != 3 || downloadRequest.getLargeFileSoFarBytes() > downloadRequest.getLargeFileTotalBytes() / 100.0f) {
            return;
        }
        downloadTask.setThreadNum(1);
        downloadTask.setServerErrorCount(4);
        DownloadManager.getInstance().updateTask(context, downloadTask);
        FileDownloader.getImpl().clear(FileDownloadUtils.generateId(downloadRequest.getUrl(), downloadRequest.getPath()), downloadRequest.getPath());
        startDownload(ApplicationState.getAppContext(), downloadTask);
        DownloadReporter.recordEvent(context, "set_thread_num_one", downloadTask.getJson());
    }

    /**
     * For a JSON segment list under the ts key, moves the shared URL directory into a prefix field
     * and keeps only relative parts in ts, then saves the JSON and restarts. It needs no existing
     * prefix, at least two segments (getString(1) throws otherwise, which is caught below) and a
     * first segment starting with http.
     */
    private void addSegmentPrefix(DownloadInfo task) {
        if (task.isJson()) {
            try {
                JSONObject obj = new JSONObject(task.getJson());
                String prefix = obj.optString("prefix");
                if (!TextUtils.isEmpty(prefix)) {
                    return;
                }
                JSONArray ts = obj.optJSONArray("ts");
                String first = ts.getString(0);
                String second = ts.getString(1);
                if (!first.startsWith("http")) {
                    return;
                }
                // Longest directory of the first segment URL that the second one shares.
                for (int p = first.lastIndexOf("/"); p > 0; p--, p = first.lastIndexOf("/", p)) {
                    String temp = first.substring(0, p + 1);
                    if (second.startsWith(temp)) {
                        prefix = temp;
                        break;
                    }
                }
                if (TextUtils.isEmpty(prefix)) {
                    return;
                }
                obj.put("prefix", prefix);
                int len = prefix.length();
                JSONArray newArray = new JSONArray();
                for (int i = 0; i < ts.length(); i++) {
                    String url = ts.getString(i);
                    // If any segment lacks the prefix the method returns, leaving the stored JSON
                    // and the running download as they were.
                    if (!url.startsWith(prefix)) {
                        return;
                    }
                    newArray.put(ts.getString(i).substring(len));
                }
                obj.put("ts", newArray);
                task.setJson(obj.toString());
                DownloadManager.getInstance().updateTaskJson(ApplicationState.getAppContext(), task, task.getJson());
                startDownload(ApplicationState.getAppContext(), task);
                Analytics.log(ApplicationState.getAppContext(), "add prefix:" + task.getFileName());
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * For a JSON segment list, when at least one entry's URL extension is html, replaces "." plus
     * the extension with .ts in every entry whose extension is neither empty nor ts, then saves
     * the JSON and restarts. Example: seg1.html becomes seg1.ts, while seg2.ts and entries without
     * an extension are copied unchanged. A missing ts array throws and is caught, changing
     * nothing.
     */
    private void fixSegmentExtensions(DownloadInfo task) {
        if (task.isJson()) {
            try {
                JSONObject obj = new JSONObject(task.getJson());
                JSONArray ts = obj.optJSONArray("ts");
                JSONArray done = new JSONArray();
                boolean ext = false;
                boolean changed = false;
                int i = 0;
                while (true) {
                    if (i >= ts.length()) {
                        break;
                    } else if (!TextUtils.equals(MimeTypeMap.getFileExtensionFromUrl(ts.getString(i)), "html")) {
                        i++;
                    } else {
                        ext = true;
                        break;
                    }
                }
                if (ext) {
                    for (int i2 = 0; i2 < ts.length(); i2++) {
                        String extUrl = MimeTypeMap.getFileExtensionFromUrl(ts.getString(i2));
                        if (!TextUtils.isEmpty(extUrl) && !extUrl.equals("ts")) {
                            done.put(ts.getString(i2).replace("." + extUrl, ".ts"));
                            changed = true;
                        } else {
                            done.put(ts.getString(i2));
                        }
                    }
                }
                // changed is set only inside the rewrite loop, which runs only after an html entry
                // was found, so a list without one is left alone.
                if (changed) {
                    obj.put("ts", done);
                    task.setJson(obj.toString());
                    DownloadManager.getInstance().updateTaskJson(ApplicationState.getAppContext(), task, task.getJson());
                    startDownload(ApplicationState.getAppContext(), task);
                    Analytics.log(ApplicationState.getAppContext(), "change ext:" + task.getFileName());
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Builds the shared listener on first use and maps each library callback to one handler:
     * connected to onTaskWaiting, paused to onTaskProgressStart, pending to onTaskCompleted, warn
     * to onTaskStopped, retry to onTaskRetry, error to onTaskError, and started, progress and
     * completed to the handlers of matching purpose.
     */
    private FileDownloadLargeFileListener getListener() {
        if (listener == null) {
            listener = new FileDownloadLargeFileListener() {
                @Override
                protected void started(BaseDownloadTask downloadRequest) {
                    DownloadTaskManager.this.onTaskStarted(downloadRequest);
                }

                @Override
                protected void connected(BaseDownloadTask downloadRequest, String message, boolean isError, long errorCode, long taskId) {
                    DownloadTaskManager.this.onTaskWaiting(downloadRequest, isError);
                }

                @Override
                protected void paused(BaseDownloadTask downloadRequest, long total, long current) {
                    DownloadTaskManager.this.onTaskProgressStart(downloadRequest);
                }

                @Override
                protected void pending(BaseDownloadTask downloadRequest, long total, long current) {
                    DownloadTaskManager.this.onTaskCompleted(downloadRequest);
                }

                @Override
                protected void progress(BaseDownloadTask downloadRequest, long total, long current) {
                    DownloadTaskManager.this.onTaskProgress(downloadRequest, total, current);
                }

                @Override
                protected void warn(BaseDownloadTask downloadRequest) {
                    DownloadTaskManager.this.onTaskStopped(downloadRequest);
                }

                @Override
                protected void retry(BaseDownloadTask podTask, Throwable e2, int allowRetryCount, long retryInterval) {
                    DownloadTaskManager.this.onTaskRetry(podTask, allowRetryCount);
                }

                @Override
                protected void completed(BaseDownloadTask downloadRequest) {
                    DownloadInfo podTask;
                    // When the library reports a positive total that differs from the stored size,
                    // the DownloadInfo is corrected and saved before completion handling reads it.
                    if (downloadRequest.getLargeFileTotalBytes() > 0 && downloadRequest.getLargeFileTotalBytes() != (podTask = (DownloadInfo) downloadRequest.getTag()).getFileSize()) {
                        podTask.setFileSize(downloadRequest.getLargeFileTotalBytes());
                        DownloadManager.getInstance().updateTask(ApplicationState.getAppContext(), podTask);
                    }
                    DownloadTaskManager.this.handleComplete(downloadRequest);
                }

                @Override
                protected void error(BaseDownloadTask downloadRequest, Throwable exception) {
                    DownloadTaskManager.this.onTaskError(downloadRequest, exception);
                }
            };
        }
        return listener;
    }

    /**
     * On API 30 and above, the exact message Operation not permitted moves the task to a writable
     * folder and restarts it. The app folder under public Downloads is tried first, then the one
     * under Documents, each probed with canWriteDir; after that come the app's external downloads
     * folder or, when that is null, cache/Download, neither of which is probed. The new folder
     * also becomes the user's default save folder.
     */
    private void relocateDownloadDir(Context context, DownloadInfo task, BaseDownloadTask downloadRequest, String errorMsg) {
        if (context == null || task == null || downloadRequest == null || TextUtils.isEmpty(errorMsg)) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 30 && errorMsg.equals("Operation not permitted")) {
            String deviceInfo = Build.MODEL;
            DownloadReporter.recordEvent(context, "change_download_location", deviceInfo + ":" + StorageAccess.isLegacyStorage());
            File newSavePath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "VideoDownloader");
            File bakSavePath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "VideoDownloader");
            if (!canWriteDir(newSavePath)) {
                if (canWriteDir(bakSavePath)) {
                    newSavePath = bakSavePath;
                } else {
                    newSavePath = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                    if (newSavePath == null) {
                        newSavePath = new File(context.getCacheDir().getAbsolutePath() + "/Download/");
                    }
                    if (!newSavePath.exists()) {
                        newSavePath.mkdirs();
                        if (!newSavePath.isDirectory()) {
                            newSavePath.mkdirs();
                        }
                    }
                }
            }
            // If the chosen folder is the one already in use, moving cannot help, so the file name
            // is sanitized and the task reset instead of restarted here.
            if (TextUtils.equals(task.getDirectory(), newSavePath.getAbsolutePath())) {
                DownloadReporter.recordEvent(context, "operation_not_permitted", deviceInfo + ":" + StorageAccess.isLegacyStorage() + ".." + task.getDirectory() + "/" + task.getFileName());
                task.setFileName(DownloadFiles.sanitizeFileName(task.getFileName()));
                DownloadManager.getInstance().resetTask(context, task);
                return;
            }
            task.setDirectory(newSavePath.getAbsolutePath());
            DownloadManager.getInstance().updateTask(context, task);
            UserSettings.getInstance(context).setFileDir(newSavePath.getAbsolutePath());
            UserSettings.getInstance(context).saveSettings(context);
            // Clears the library's saved progress for the old url and path id so the restart
            // begins fresh at the new location.
            FileDownloader.getImpl().clear(FileDownloadUtils.generateId(downloadRequest.getUrl(), downloadRequest.getPath()), downloadRequest.getPath());
            startDownload(ApplicationState.getAppContext(), task);
        }
    }

    /**
     * Probes a folder by creating it if needed, then creating and deleting test.mp4; only a thrown
     * exception yields false. The return values of mkdirs, createNewFile and delete are not
     * checked, so for example an existing test.mp4 makes createNewFile return false and the probe
     * still succeeds.
     */
    private boolean canWriteDir(File filePath) {
        try {
            if (!filePath.exists()) {
                filePath.mkdirs();
                if (!filePath.isDirectory()) {
                    filePath.mkdirs();
                }
            }
            File testFile = new File(filePath.getAbsolutePath(), "test.mp4");
            testFile.createNewFile();
            testFile.delete();
            return true;
        } catch (Exception e2) {
            e2.printStackTrace();
            return false;
        }
    }

    /**
     * Finishes a successful download on the app side: notifies and reports, optionally scans the
     * file into the gallery, bumps the finished counters and stores the id, marks the record with
     * status 2 and either posts DownloadFinishedEvent or shows a toast. Shared by normal
     * completion and the 404 salvage branch of onTaskError. The tag must be a DownloadInfo; it
     * returns early only when there is no app context.
     */
    private void onDownloadSuccess(BaseDownloadTask downloadRequest) {
        Context context = ApplicationState.getAppContext();
        if (context == null) {
            return;
        }
        AppUtils.notifyDownloadSuccess(context, StreamUtils.toKey(((DownloadInfo) downloadRequest.getTag()).getPageUrl()));
        DownloadReporter.reportDownloadResult(context, (DownloadInfo) downloadRequest.getTag(), 1);
        if (UserSettings.getInstance(context).isSyncToGallery()) {
            AppUtils.scanMediaFile(context, downloadRequest.getPath());
        }
        UserSettings.getInstance(context).setDownloadFinishedNumber(UserSettings.getInstance(context).getDownloadFinishedNumber() + 1);
        UserSettings.getInstance(context).setDownloadFinishedNotSeen(UserSettings.getInstance(context).getDownloadFinishedNotSeen() + 1);
        UserSettings.getInstance(context).addFinishedId(downloadRequest.getId());
        UserSettings.getInstance(context).saveSettings(context);
        DownloadManager.getInstance().updateStatus(context, downloadRequest.getId(), 2);
        if (DownloadSettings.isPlayWhenFinishEnabled(ApplicationState.getAppContext())) {
            EventBus.getDefault().post(new DownloadFinishedEvent((DownloadInfo) downloadRequest.getTag()));
        } else {
            ToastHelper.create(context, context.getString(ReportTypes.download_finished, ((DownloadInfo) downloadRequest.getTag()).getFileName()), null,
                    context.getResources().getColor(ThemeColors.success), 1, false, true).show();
        }
        DownloadReporter.resetDownloadFinishCount(context);
        DownloadInfo podTask = (DownloadInfo) downloadRequest.getTag();
        DownloadReporter.reportDownloadComplete(context, podTask.getPageUrl(), podTask.getJson());
        // Files under 3,145,728 bytes (3 × 1024 × 1024) are also reported as too small; the
        // download still counts as finished.
        if (downloadRequest.getLargeFileTotalBytes() < 3145728) {
            DownloadReporter.reportVideoTooSmall(context, podTask.getPageUrl(), podTask.getJson());
        }
        if (podTask.isCompleted()) {
            DownloadReporter.recordEventLocal(context, "NewU_first_process", "NewU_done_download");
        }
        Analytics.logEvent(context, "download_suc");
        DownloadReporter.recordEventLocal(context, "all_user_count", "done_download");
        RecentEntries.addRecentEntry(context, podTask.getPageUrl());
    }

    /**
     * Subclass hook called by the waiting, started, pending, warn, retry and error handlers.
     */
    public abstract void notifyTaskUpdate(BaseDownloadTask downloadRequest);

    /**
     * Subclass hook called from handleComplete once per completed download, only when an app
     * context exists, after the rate counters are saved.
     */
    public abstract void onDownloadFinished(Context context, BaseDownloadTask downloadRequest);

    /**
     * Completion path: runs onDownloadSuccess first, then clears the task from TaskRegistry,
     * TaskValidator, TimedCache and both priority managers. Removing the retry counter last makes
     * any retry still queued for this path do nothing.
     */
    private void handleComplete(BaseDownloadTask downloadRequest) {
        onDownloadSuccess(downloadRequest);
        EventBus.getDefault().post(new TaskInfoSnapshot(downloadRequest));
        TaskRegistry.getInstance().remove(downloadRequest.getPath());
        TaskRegistry.getInstance().flush(ApplicationState.getAppContext());
        updateTaskStatus(downloadRequest);
        TaskValidator.releaseTask(ApplicationState.getAppContext(), downloadRequest.getPath());
        TimedCache.remove(downloadRequest.getPath());
        Context context = ApplicationState.getAppContext();
        if (context != null) {
            // While showRateUs is below 10 each completion adds to the rate download count; after
            // that the late count only grows from 0 to 1.
            if (UserSettings.getInstance(context).getShowRateUs() < 10) {
                UserSettings.getInstance(context).setRateUsDownloadNum(UserSettings.getInstance(context).getRateUsDownloadNum() + 1);
                UserSettings.getInstance(context).saveSettings(context);
            } else if (UserSettings.getInstance(context).getRateUsLateDownloadNum() < 1) {
                UserSettings.getInstance(context).setRateUsLateDownloadNum(UserSettings.getInstance(context).getRateUsLateDownloadNum() + 1);
                UserSettings.getInstance(context).saveSettings(context);
            }
            onDownloadFinished(context, downloadRequest);
            PriorityTaskManager.getInstance(context).removeTask(ApplicationState.getAppContext(), downloadRequest.getId());
            DownloadQueueState.getInstance(context).removeId(ApplicationState.getAppContext(), downloadRequest.getId());
        }
        removeRetryCounter(downloadRequest.getPath());
    }

    /**
     * Queues a delayed startDownload for the task's DownloadInfo tag, waiting as long as
     * nextRetryDelay returns. Nothing is queued before the user's allowed retry time, and a
     * message that fires restarts only if the path still has a counter and the allowed time has
     * passed.
     */
    private void scheduleRetry(BaseDownloadTask downloadRequest) {
        if (retryHandler == null) {
            retryHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    Context context = ApplicationState.getAppContext();
                    if (context == null) {
                        return;
                    }
                    DownloadInfo task = (DownloadInfo) msg.obj;
                    if (task == null) {
                        return;
                    }
                    // The counter is looked up by the DownloadInfo's file path, which matches the
                    // request path because startDownload sets the path from getFilePath.
                    if (!DownloadTaskManager.this.hasRetryCounter(task.getFilePath(context))) {
                        return;
                    }
                    if (System.currentTimeMillis() > UserSettings.getInstance(context).getAllowRetryTime()) {
                        DownloadTaskManager.this.startDownload(ApplicationState.getAppContext(), task);
                    }
                }
            };
        }
        // nextRetryDelay is called only past the allowed time, so the doubling advances only on
        // calls that pass this check.
        if (retryHandler != null && System.currentTimeMillis() > UserSettings.getInstance(ApplicationState.getAppContext()).getAllowRetryTime()) {
            long time = nextRetryDelay(downloadRequest.getPath());
            // DelayKt double from 8 s through 65,536 s (8000 * 8192 = 65,536,000 ms). The next is
            // 131,072,000 ms, which is past 24 hours (86,400,000 ms), so nothing is posted. Later
            // calls for that path stay past the cap until its counter is removed.
            if (time < 86400000) {
                Message msg = Message.obtain();
                msg.obj = downloadRequest.getTag();
                retryHandler.sendMessageDelayed(msg, time);
                DownloadReporter.recordEvent(ApplicationState.getAppContext(), "download_retry", "failed_task_retry_" + time);
            }
        }
    }

    /**
     * Cancels a queued retry for the path; a null map or empty path makes it a no-op. Called from
     * progress, pause, completion and the resumable error branch.
     */
    public static void removeRetryCounter(String filePath) {
        if (retryCounters == null || TextUtils.isEmpty(filePath)) {
            return;
        }
        retryCounters.remove(filePath);
    }

    /**
     * Cancels every queued retry and restarts each path's backoff at 8 seconds.
     */
    public static void clearRetryCounters() {
        HashMap<String, RetryCounter> counters = retryCounters;
        if (counters == null) {
            return;
        }
        counters.clear();
    }

    // Delay in milliseconds; starts at 8 seconds and doubles per retry of the same path.
    private long nextRetryDelay(String filePath) {
        if (retryCounters == null) {
            retryCounters = new HashMap<>();
        }
        long rate = 8;
        // An empty path always gets 8,000 ms and no counter, so hasRetryCounter is false for it
        // and the handler drops such a message.
        if (!TextUtils.isEmpty(filePath)) {
            RetryCounter counter = retryCounters.get(filePath);
            if (counter == null) {
                counter = new RetryCounter();
                retryCounters.put(filePath, counter);
                rate = 8;
            } else {
                rate = counter.getRate() * 2;
            }
            // If doubling ever makes the millisecond product wrap to zero or below, the rate
            // starts again at 8.
            if (1000 * rate <= 0) {
                rate = 8;
            }
            counter.setRate(rate);
        }
        return 1000 * rate;
    }

    /**
     * True only for a non-empty path that still has a counter; the retry handler uses it to tell
     * whether a queued retry is still wanted.
     */
    private boolean hasRetryCounter(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        HashMap<String, RetryCounter> counters = retryCounters;
        return counters != null && counters.containsKey(filePath);
    }

    /**
     * Synchronized on this instance, so two starts through the same manager run one at a time.
     * Binds the library service if needed, builds the request with the DownloadInfo as tag and its
     * JSON as source, adds headers, enqueues it with the shared listener and records it in
     * TaskRegistry under its path.
     */
    public synchronized void startDownload(Context context, DownloadInfo task) {
        if (!FileDownloader.getImpl().isServiceConnected()) {
            FileDownloader.getImpl().bindService();
        }
        // wifiRequired is true when the user has turned mobile data off, and forced false for
        // pages NetworkUtils2 marks as mobile-restricted.
        boolean usemobile = !UserSettings.getInstance(context).isUseMobileData();
        boolean tryUseMobile = usemobile;
        if (NetworkUtils2.isMobileRestricted(context, task.getPageUrl())) {
            tryUseMobile = false;
        }
        // Two automatic library retries, up to 10000 progress callbacks and speed sampled every
        // 1000 ms.
        BaseDownloadTask request = FileDownloader.getImpl().create(task.getJson()).setPath(task.getFilePath(context)).setTag(task).setWifiRequired(tryUseMobile).setAutoRetryTimes(2).setCallbackProgressTimes(10000).setMinIntervalUpdateSpeed(1000);
        // Referer is skipped when empty, literally unset, or when the page matches the referrer
        // exclusion list.
        if (!TextUtils.isEmpty(task.getReferUrl()) && !task.getReferUrl().equals("unset") && !UserAgents.matchesDownExFer(context, task.getPageUrl())) {
            request.addHeader("Referer", task.getReferUrl());
        }
        if (DownloadSettings.matchesDisable412List(context, task.getPageUrl())) {
            request.addHeader("custom_disable412", "a");
        }
        if (!TextUtils.isEmpty(task.getCookies()) && !UserAgents.matchesDownExCookie(context, task.getPageUrl())) {
            request.addHeader("cookie", task.getCookies());
        }
        // extraLink is sent as Accept-Language only for JSON tasks; onTaskError clears it when an
        // error mentions that header.
        if (!TextUtils.isEmpty(task.getExtraLink()) && task.isJson()) {
            request.addHeader("Accept-Language", task.getExtraLink());
        }
        if (!TextUtils.isEmpty(task.getOrigin())) {
            request.addHeader("Origin", task.getOrigin());
        }
        // The configurable header is sent only when a name is set: with the task's own user agent
        // if present, otherwise the configured value when the JSON matches the web list, otherwise
        // an empty value.
        if (!TextUtils.isEmpty(PatternSettings.getHeaderName(context))) {
            String name;
            String value;
            if (TextUtils.isEmpty(task.getUserAgent())) {
                if (DownloadSettings.matchesDownloadUserAgentWeb(context, task.getJson())) {
                    name = PatternSettings.getHeaderName(context);
                    value = PatternSettings.getHeaderValue(context);
                } else {
                    name = PatternSettings.getHeaderName(context);
                    value = "";
                }
            } else {
                name = PatternSettings.getHeaderName(context);
                value = task.getUserAgent();
            }
            request.addHeader(name, value);
        }
        request.asInQueueTask().enqueue();
        request.setListener(listener = getListener());
        // Starts the queued tasks bound to the shared listener, not serially (false).
        FileDownloader.getImpl().start(listener, false);
        TaskRegistry.getInstance().put(task.getFilePath(context), request);
        TaskRegistry.getInstance().save(ApplicationState.getAppContext());
        // Remembers the chosen quality, storing 10000 instead when it equals the quality of the
        // first sorted entry cached for the page.
        if (task.getVideoQuality() > 0) {
            ArrayList<VideoItem> items = MediaTaskCache.getInstance().getSortedEntries(task.getPageUrl());
            if (items != null && items.size() > 0 && task.getVideoQuality() == items.get(0).getQuality()) {
                UserSettings.getInstance(context).setLastDownloadQuality(10000);
            } else {
                UserSettings.getInstance(context).setLastDownloadQuality(task.getVideoQuality());
            }
        }
    }

    /**
     * Subclass hook called from the paused handler, the throttled progress handler and
     * handleComplete.
     */
    public abstract void updateTaskStatus(BaseDownloadTask downloadRequest);
}
