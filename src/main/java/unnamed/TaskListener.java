/*
 * Listener for DownloadInfo changes, also asked whether a task may start or be cancelled.
 */
package unnamed;

public interface TaskListener {
    void onTaskChanged(DownloadInfo task);

    boolean isRunning2();

    boolean canStart(DownloadInfo task);

    boolean canCancel(DownloadInfo task);
}
