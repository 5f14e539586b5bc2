package unnamed;

/**
 * EventBus event from the downloader hook: a found video's details (size) changed.
 */
public class VideoUpdatedEvent {
    public VideoItem item;

    public VideoUpdatedEvent(VideoItem item) {
        this.item = item;
    }
}
