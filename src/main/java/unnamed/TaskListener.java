package unnamed;

public interface TaskListener {
    /**
     * Observer for task changes; also gates starting and cancelling tasks.
     */
    void onTaskChanged(DownloadTask task);

    boolean isRunning2();

    boolean canStart(DownloadTask task);

    boolean canCancel(DownloadTask task);
}
