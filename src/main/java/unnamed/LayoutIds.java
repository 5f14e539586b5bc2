package unnamed;

import maxplayer.mediaplayer.videoplayer.R;

/**
 * Layout ids of the status saver screens.
 */
public final class LayoutIds {
    public static final int activityStatusSaver = R.layout.activity_status_saver;
    public static final int activityVideoPlayer = R.layout.activity_status_video;
    public static final int status_guide = R.layout.status_guide;
}
