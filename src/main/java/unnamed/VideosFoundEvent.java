package unnamed;

import java.util.List;

/**
 * EventBus event: the downloader hook found the videos of a page (type is the page it was found on).
 */
public class VideosFoundEvent {
    public String type;
    public List<VideoItem> list;
    public boolean hasVideo;

    public VideosFoundEvent(String type, List<VideoItem> list, boolean hasVideo) {
        this.type = type;
        this.list = list;
        this.hasVideo = hasVideo;
    }
}
