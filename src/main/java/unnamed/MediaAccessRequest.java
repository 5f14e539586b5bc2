package unnamed;

import android.app.Activity;

import org.videolan.vlc.media.InMediaPlayer;

/**
 * Asks for the playback engine before a player plays. The engine is android.media.MediaPlayer, which
 * has nothing to load, so the request is granted at once (onError/onDenied are for an engine that can fail to load).
 */
public class MediaAccessRequest {
    private final Callback callback;

    public MediaAccessRequest(Callback callback) {
        this.callback = callback;
    }

    public void request(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            callback.onDenied();
            return;
        }
        InMediaPlayer.accessGranted = true;
        callback.onGranted();
    }

    public interface Callback {
        void onError(Exception e);

        void onGranted();

        void onDenied();
    }
}
