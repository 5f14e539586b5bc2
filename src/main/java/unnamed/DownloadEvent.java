package unnamed;

/**
 * Posted on the EventBus when a download task changed (type 2): the downloads screen reloads its list
 * and the open screens show the task in a snackbar.
 */
public class DownloadEvent {
    public int type;
    public DownloadInfo downloadInfo;

    public DownloadEvent(DownloadInfo downloadInfo) {
        this.type = 2;
        this.downloadInfo = downloadInfo;
    }
}
