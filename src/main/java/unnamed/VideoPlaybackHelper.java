package unnamed;

import android.app.Activity;
import android.content.Intent;

import maxplayer.mediaplayer.videoplayer.activity.VideoPlayerActivity;

/**
 * Opens the video player on a link typed or pasted by the user.
 */
public final class VideoPlaybackHelper {

    public static void play(Activity activity, String url) {
        Intent intent = new Intent(activity, VideoPlayerActivity.class);
        intent.putExtra(VideoPlayerActivity.EXTRA_DIRECT_PATH, url);
        activity.startActivity(intent);
    }
}
