/*
 * Copies a download task's id, path, status and byte counts at construction, and records a rate
 * value for its path in TimedCache.
 */
package unnamed;

import com.liulishuo.filedownloader.BaseDownloadTask;

public class TaskInfoSnapshot {

    public int taskId;
    public String filePath;
    public long downloadedBytes;
    public long totalBytes;
    public byte status;
    public BaseDownloadTask task;
    public boolean requiresReset;
    public long maxBytes;

    public TaskInfoSnapshot(BaseDownloadTask task) {
        // A null task leaves every field at its default.
        if (task != null) {
            this.task = task;
            this.taskId = task.getId();
            this.filePath = task.getPath();
            this.status = task.getStatus();
            this.downloadedBytes = task.getLargeFileSoFarBytes();
            this.totalBytes = task.getLargeFileTotalBytes();
            // A positive cached rate is used as is. Otherwise the task's speed times 1024 is used,
            // so speed 5 gives 5120. The absolute value is then stored in maxBytes and written
            // back to TimedCache.
            long maxSpeed = TimedCache.getRate(this.filePath, downloadedBytes);
            if (maxSpeed <= 0) {
                maxSpeed = task.getSpeed() * 1024;
            }
            this.maxBytes = Math.abs(maxSpeed);
            long bytes = Math.abs(maxSpeed);
            TimedCache.updateBytes(filePath, bytes);
        }
    }

    public TaskInfoSnapshot(BaseDownloadTask task, boolean reset) {
        this(task);
        this.requiresReset = reset;
    }


}
