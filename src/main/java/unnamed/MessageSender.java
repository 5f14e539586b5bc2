/*
 * Marks download tasks as pending a retry and pushes them through the MessageDispatcher singleton,
 * either one task with an immediate message or as a batch followed by a flush.
 */
package unnamed;

import android.content.Context;

import java.util.List;

public class MessageSender {

    public static void sendMessage(Context context, DownloadInfo task) {
        if (context == null || task == null) {
            return;
        }
        // A failure while marking is reported but does not stop the message from being sent.
        try {
            DownloadRetryHelper.markRetryPending(context, task);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().report(context, e);
        }
        MessageDispatcher.getInstance().send(DownloadMessage.create(task.getJson(), task.getFilePath(context)));
    }

    public static void sendMessages(Context context, List<DownloadInfo> tasks) {
        if (context == null || tasks == null || tasks.size() == 0) {
            return;
        }
        // One exception ends the loop for the remaining tasks, yet the flush and counter reset
        // below still run.
        try {
            for (DownloadInfo task : tasks) {
                // Tasks with status 1000, 1001 or 1002, or with progress 2, are skipped.
                if (task.getStatus() == 1000
                        || task.getStatus() == 1002
                        || task.getStatus() == 1001
                        || task.getProgress() == 2) {
                    continue;
                }
                DownloadRetryHelper.markRetryPending(context, task);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().report(context, e);
        }
        MessageDispatcher.getInstance().flush();
        DownloadTaskManager.clearRetryCounters();
    }

}
