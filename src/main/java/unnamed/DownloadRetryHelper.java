/*
 * Decides whether failed downloads may be retried, keeps each task's stored retry counter in step
 * and schedules resumption. Tasks are fetched through DownloadManager, changed, written back with
 * updateTask or restartTask, and announced by posting a DownloadEvent on EventBus. The retry
 * counter is the shared state. resumeTask pulls a count above the configured retry times back
 * down. canResumeTask and markRetryPending test the count against that limit and against
 * DownloadRecord's max and min counts, and autoRetry increments it. resumeAll and
 * resumeAutoDownloads post staggered what=8 messages that carry tasks to a Handler, and
 * handleResumeMessage processes a message carrying such a task.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.BaseAdapter;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.util.ArrayList;

public class DownloadRetryHelper {

    /**
     * Returns the first task whose FileDownloader id, built from its json and file path, equals
     * urlHash. Null tasks and tasks with status 1000, 1001 or 1002 are skipped. Returns null when
     * context or tasks is null or when nothing matches.
     */
    private static DownloadInfo findTaskByHash(Context context, int urlHash, ArrayList<DownloadInfo> tasks) {
        if (context == null || tasks == null) {
            return null;
        }

        for (int i = 0; i < tasks.size(); i++) {
            DownloadInfo task = tasks.get(i);
            if (task == null) {
                continue;
            }
            if (task.getStatus() == 1000
                    || task.getStatus() == 1001
                    || task.getStatus() == 1002) {
                continue;
            }
            if (urlHash == FileDownloadUtils.generateId(task.getJson(), task.getFilePath(context))) {
                return task;
            }
        }
        return null;
    }

    /**
     * Returns true only when the retry count exceeds the configured retry times, failed-task retry
     * is supported and the network allows the page URL; the count is then lowered and persisted.
     * Example: with retry times 3 and a count of 4, the count becomes 3, or 2 when the site retry
     * rule is enabled and matches. canResumeTask, which needs at most 3, can then pass.
     */
    public static boolean resumeTask(Context context, DownloadInfo task) {
        boolean retryTask = false;
        if (context == null || task == null || task.getRetryNumbers() <= DownloadSettings.getRetryTimes(context)) {
            return false;
        }
        if (!DownloadSettings.isRetryFailedTaskSupported(context)) {
            return false;
        }
        if (NetworkUtils2.isAllowedForUrl(context, task.getPageUrl())) {
            retryTask = true;
        }
        if (retryTask) {
            task.setRetryNumbers(DownloadSettings.isSiteRetryRuleEnabled(context) && SiteRetryRules.matches(context, task.getPageUrl()) ? DownloadSettings.getRetryTimes(context) - 1 : DownloadSettings.getRetryTimes(context));
            DownloadManager.getInstance().updateTask(context, task);
        }
        return retryTask;
    }

    /**
     * True only when the count is within the retry times and is not DownloadRecord's max count,
     * retry is supported, TaskValidator accepts the file path and the network allows the page URL.
     * The stored copy fetched by task id must also exist and be within the limit, so an in-memory
     * task whose own count passes can still be refused.
     */
    public static boolean canResumeTask(Context context, DownloadInfo task) {
        boolean resumeTask = false;
        if (context != null && task != null && task.getRetryNumbers() <= DownloadSettings.getRetryTimes(context) && task.getRetryNumbers() != DownloadRecord.getMaxCount() && DownloadSettings.isRetryFailedTaskSupported(context) && TaskValidator.isValid(context, task.getFilePath(context)) && NetworkUtils2.isAllowedForUrl(context, task.getPageUrl())) {
            boolean flag;
            DownloadInfo newTask = DownloadManager.getInstance().getTask(context, task.getTaskId());
            if (newTask == null || newTask.getRetryNumbers() > DownloadSettings.getRetryTimes(context)) {
                flag = false;
            } else {
                flag = true;
            }
            resumeTask = flag;
        }
        return resumeTask;
    }

    /**
     * Retries the task whose id is the record's timestamp; a null record or a zero timestamp does
     * nothing. A media task is matched to a cached video entry for pageUrl, and any other task
     * only has its count incremented. When no path completes, including when one throws, the
     * finally block still counts a plain retry, and then the exception propagates.
     */
    public static void autoRetry(Context context, String pageUrl, boolean isMedia, DownloadRecord record, RetryListener listener) {
        boolean isRetried = false;
        DownloadInfo task = null;
        VideoItem taskVideo = null;
        if (record != null && record.getTimestamp() != 0) {
            try {
                if (isMedia) {
                    VideoItem itemVideo;
                    boolean isReDownload = false;
                    ArrayList<VideoItem> list = MediaTaskCache.getInstance().getSortedEntries(pageUrl);
                    // A nonzero priority selects the entry whose index equals it, so priority 2
                    // picks the entry with index 2, and taskVideo stays null if none has that
                    // index. With priority 0 the last entry is taken and the task counts as a
                    // re-download.
                    if (record.getPriority() != 0) {
                        for (int i = 0; i < list.size(); i++) {
                            itemVideo = list.get(i);
                            if (itemVideo.getIndex() == record.getPriority()) {
                                taskVideo = itemVideo;
                                break;
                            }
                        }
                    } else if (list.size() > 0) {
                        itemVideo = list.get(list.size() - 1);
                        isReDownload = true;
                        taskVideo = itemVideo;
                    }
                    // No entry matched: the count is set to DownloadRecord's max count, a value
                    // that canResumeTask rejects.
                    if (taskVideo == null) {
                        task = DownloadManager.getInstance().getTask(context, record.getTimestamp());
                        if (task != null) {
                            task.setRetryNumbers(DownloadRecord.getMaxCount());
                            DownloadManager.getInstance().updateTask(context, task);
                            isRetried = true;
                            EventBus.getDefault().post(new DownloadEvent(task));
                            DownloadReporter.recordEvent(ApplicationState.getAppContext(), "auto_retry", "dont_find_new_video");
                            Analytics.log(ApplicationState.getAppContext(), "auto_retry...dont find new video:" + task.getFileName());
                        }
                    } else {
                        task = DownloadManager.getInstance().getTask(context, record.getTimestamp());
                        // The entry's page URL must equal the stored task's; otherwise isRetried
                        // stays false and the finally block increments the count instead.
                        if (task != null && taskVideo.getPageUrl().equals(task.getPageUrl())) {
                            if (isReDownload) {
                                DownloadReporter.recordEvent(ApplicationState.getAppContext(), "auto_retry", "reDownload");
                                Analytics.log(ApplicationState.getAppContext(), "auto_retry...reDownload:" + task.getFileName());
                                if (listener != null) {
                                    listener.onReDownload(task);
                                }
                                DownloadReporter.reportProgressLost(ApplicationState.getAppContext(), task.getPageUrl(), task.getJson());
                            }
                            task.setRetryNumbers(task.getRetryNumbers() + 1);
                            task.setOrder(taskVideo.getOrder());
                            // The entry's refer URL is copied only when pageUrl is non-empty and
                            // allowed as a source and the entry has a refer URL; otherwise the
                            // task keeps its own.
                            if (!(TextUtils.isEmpty(pageUrl) || !NetworkUtils2.isAllowedForSource(context, pageUrl) || TextUtils.isEmpty(taskVideo.getReferUrl()))) {
                                task.setReferUrl(taskVideo.getReferUrl());
                            }
                            // This path persists through restartTask with the entry's order rather
                            // than through updateTask.
                            DownloadManager.getInstance().restartTask(context, task, taskVideo.getOrder());
                            isRetried = true;
                            EventBus.getDefault().post(new DownloadEvent(task));
                            // onRetry is skipped when the count before the increment equals
                            // DownloadRecord's min count, which is the value markRetryPending
                            // sets, so a task marked that way reports no first retry.
                            if (task.getRetryNumbers() - 1 != DownloadRecord.getMinCount() && listener != null) {
                                listener.onRetry(task);
                            }
                            DownloadReporter.recordEvent(ApplicationState.getAppContext(), "auto_retry", "parse_finished");
                            Analytics.log(ApplicationState.getAppContext(), "auto_retry...parse finished:" + task.getFileName());
                            DownloadReporter.reportResumeDownload(ApplicationState.getAppContext(), task.getPageUrl(), task.getJson());
                        }
                    }
                } else {
                    // Non-media task: the count is only incremented and persisted.
                    task = DownloadManager.getInstance().getTask(context, record.getTimestamp());
                    if (task != null) {
                        task.setRetryNumbers(task.getRetryNumbers() + 1);
                        DownloadManager.getInstance().updateTask(context, task);
                        isRetried = true;
                        EventBus.getDefault().post(new DownloadEvent(task));
                        // Same min-count rule as in the media path.
                        if (task.getRetryNumbers() - 1 != DownloadRecord.getMinCount() && listener != null) {
                            listener.onRetry(task);
                        }
                        DownloadReporter.recordEvent(ApplicationState.getAppContext(), "auto_retry", "parse_failed_retry");
                        Analytics.log(ApplicationState.getAppContext(), "auto_retry...parse failed retry:" + task.getFileName());
                    }
                }
            } finally {
                // No retry path got as far as updating the task: count a plain retry instead
                if (!isRetried) {
                    // The task is reloaded when no branch fetched it; a null result means the
                    // lookup failed and only an event is recorded.
                    if (task == null) {
                        task = DownloadManager.getInstance().getTask(context, record.getTimestamp());
                    }
                    if (task != null) {
                        task.setRetryNumbers(task.getRetryNumbers() + 1);
                        DownloadManager.getInstance().updateTask(context, task);
                        EventBus.getDefault().post(new DownloadEvent(task));
                        // Same min-count rule as in the media path.
                        if (task.getRetryNumbers() - 1 != DownloadRecord.getMinCount() && listener != null) {
                            listener.onRetry(task);
                        }
                        DownloadReporter.recordEvent(ApplicationState.getAppContext(), "auto_retry", "unknown_error_resend msg");
                    } else {
                        DownloadReporter.recordEvent(ApplicationState.getAppContext(), "auto_retry", "datebase_read_error");
                    }
                }
            }
        }
    }

    /**
     * Sets the count to DownloadRecord's min count under canResumeTask's conditions, without its
     * stored-copy check, and only when the count is not already the min count. Until autoRetry
     * increments it, that value suppresses onRetry there.
     */
    static void markRetryPending(Context context, DownloadInfo task) {
        if (context != null && task != null && task.getRetryNumbers() <= DownloadSettings.getRetryTimes(context) && task.getRetryNumbers() != DownloadRecord.getMaxCount() && task.getRetryNumbers() != DownloadRecord.getMinCount() && DownloadSettings.isRetryFailedTaskSupported(context) && TaskValidator.isValid(context, task.getFilePath(context)) && NetworkUtils2.isAllowedForUrl(context, task.getPageUrl())) {
            task.setRetryNumbers(DownloadRecord.getMinCount());
            DownloadManager.getInstance().updateTask(context, task);
        }
    }

    /**
     * Builds an ordered id queue and schedules a resume for each task in it. Ids already queued in
     * DownloadQueueState come first. Ids of tasks whose status is not 1000, 1001 or 1002 and whose
     * progress is not 2 are appended after them, without duplicates.
     */
    public static void resumeAll(Context ctx, ArrayList<DownloadInfo> taskList, Handler handler, String pageUrl) {
        if (ctx != null && taskList != null && handler != null) {
            DownloadReporter.recordEvent(ctx, "progress_fragment", "resume_all");
            ArrayList<Integer> taskHashQueue = DownloadQueueState.getInstance(ctx).getQueuedIds(ctx);
            for (int i = 0; i < taskList.size(); i++) {
                DownloadInfo task = taskList.get(i);
                if ((task.getStatus() != 1000 && task.getStatus() != 1001 && task.getStatus() != 1002 && task.getProgress() != 2)) {
                    int taskHash = FileDownloadUtils.generateId(task.getJson(), task.getFilePath(ctx));
                    if (!taskHashQueue.contains(Integer.valueOf(taskHash))) {
                        taskHashQueue.add(Integer.valueOf(taskHash));
                    }
                }
            }
            for (int j = 0; j < taskHashQueue.size(); j++) {
                int taskHash2 = taskHashQueue.get(j).intValue();
                DownloadInfo task2 = findTaskByHash(ctx, taskHash2, taskList);
                if (task2 != null) {
                    byte newStatus = FileDownloader.getImpl().getStatus(task2.getJson(), task2.getFilePath(ctx));
                    // Only a task whose FileDownloader status is one of these five codes gets a
                    // message. The delay is its queue position times 100 ms, so position 3 fires
                    // after 300 ms, and a skipped position leaves a gap.
                    if (newStatus == -2 || newStatus == -1 || newStatus == (byte) 0 || newStatus == (byte) 11 || newStatus == (byte) 10) {
                        Message msg = Message.obtain();
                        msg.obj = task2;
                        msg.what = 8;
                        handler.sendMessageDelayed(msg, j * 100L);
                    }
                }
            }
            // A ProgressRefreshable context refreshes pageUrl with argument 1 right after the
            // messages are scheduled.
            if (!TextUtils.isEmpty(pageUrl) && (ctx instanceof ProgressRefreshable)) {
                ((ProgressRefreshable) ctx).refresh(pageUrl, 1);
            }
        }
    }

    /**
     * Works like the scheduling step of resumeAll, but the queue holds only PriorityTaskManager's
     * ids and no tasks are appended. An id with no matching task still takes up its 100 ms slot.
     */
    public static void resumeAutoDownloads(Context ctx, ArrayList<DownloadInfo> tasks, Handler taskHandler) {
        if (ctx != null && tasks != null && taskHandler != null) {
            ArrayList<Integer> areleadyQueue = PriorityTaskManager.getInstance(ctx).getPriorityIds(ctx);
            for (int i = 0; i < areleadyQueue.size(); i++) {
                DownloadInfo task = findTaskByHash(ctx, areleadyQueue.get(i).intValue(), tasks);
                if (task != null) {
                    byte newStatus = FileDownloader.getImpl().getStatus(task.getJson(), task.getFilePath(ctx));
                    if (newStatus == -2 || newStatus == -1 || newStatus == (byte) 0 || newStatus == (byte) 11 || newStatus == (byte) 10) {
                        Message msg = Message.obtain();
                        msg.obj = task;
                        msg.what = 8;
                        taskHandler.sendMessageDelayed(msg, i * 100L);
                    }
                }
            }
        }
    }

    /**
     * Callbacks from autoRetry. onReDownload fires only on the media path when the last cached
     * entry was taken, before the count rises. onRetry fires after an increment, subject to the
     * min-count rule.
     */
    public interface RetryListener {
        void onReDownload(DownloadInfo downloadTask);

        void onRetry(DownloadInfo downloadTask);
    }

    /**
     * Handles a message carrying a task, as scheduled above. When resumeTask pulls an over-limit
     * count back, the event is logged and the adapter refreshed. The callback then runs whenever
     * the status is one of the same five codes, whether or not resumeTask succeeded.
     */
    public static void handleResumeMessage(Context context, Message msg, BaseAdapter adapter, TaskCallback callback) {
        if (context != null && msg != null) {
            // msg.obj must hold a DownloadInfo; any other object makes this cast throw.
            DownloadInfo task = (DownloadInfo) msg.obj;
            if (task != null) {
                if (resumeTask(context, task)) {
                    DownloadReporter.recordEvent(context, "auto_retry", "resume_all_or_wifi_connected_auto_download");
                    Analytics.log(context, "auto_retry...resume all or wifi connected auto download:" + task.getFileName());
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                byte status = FileDownloader.getImpl().getStatus(task.getJson(), task.getFilePath(context));
                if ((status == -2 || status == -1 || status == (byte) 0 || status == (byte) 11 || status == (byte) 10) && callback != null) {
                    callback.onTask(task);
                }
            }
        }
    }

    /**
     * Receives the task from handleResumeMessage when its status is one of the five listed codes.
     */
    public interface TaskCallback {
        void onTask(DownloadInfo downloadTask);
    }
}
