package unnamed;

import org.videolan.vlc.cast.CastMediaBean;
import org.videolan.vlc.cast.CastMediaBeanList;

/**
 * What to send to the cast device: one media item, or a play queue with its current position.
 * MediaFiles.buildCastMedia sets one of the two.
 */
public class CastMediaResult {

    public CastMediaBean singleMedia;

    public CastMediaBeanList playlist;

    public CastMediaResult() {
    }
}
