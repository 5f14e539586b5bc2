package unnamed;

/** Posted on the event bus when a download finished and is to be played. */
public class DownloadFinishedEvent {
    public final DownloadInfo task;

    public DownloadFinishedEvent(DownloadInfo task) {
        this.task = task;
    }
}
