/*
 * Runs as a started foreground service while audio plays. onCreate subscribes it to
 * PlaybackManager's events and the media session's commands, and onDestroy drops both. Session
 * commands (play, pause, next, previous, seek, stop) are passed on to PlaybackManager, and
 * playback events update the notification through notifier. A stop event ends the service, which
 * triggers onDestroy's teardown.
 */
package maxplayer.mediaplayer.videoplayer.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.core.content.ContextCompat;

import unnamed.MediaSessionManager;
import unnamed.PlaybackManager;
import unnamed.PlaybackNotifier;
import unnamed.PlaybackPlayer;

/**
 * Keeps audio playing while the app is in the background: a foreground service holding the playback
 * notification (PlaybackNotifier) and the media session (MediaSessionManager) of what
 * PlaybackManager plays.
 */
public class PlaybackService extends Service implements PlaybackManager.PlaybackListener,
        MediaSessionManager.MediaControlListener {

    private final PlaybackNotifier notifier = new PlaybackNotifier();

    public static void startService(Context context) {
        // startForegroundService lets the service start while the app is in the background;
        // Android then expects it to enter the foreground shortly afterwards.
        ContextCompat.startForegroundService(context, new Intent(context, PlaybackService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MediaSessionManager.getOrCreate(this).register(this);
        PlaybackManager.getInstance().addListener(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        notifier.update(this, true);
        // If the system kills the service, it is not recreated until startService is called again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Teardown first undoes onCreate's registrations, then resets the notifier and leaves the
        // foreground; stopForeground(true) removes the notification.
        PlaybackManager.getInstance().removeListener(this);
        MediaSessionManager.releaseFor(this, this);
        MediaSessionManager.release(this);
        notifier.reset(this);
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    @Override
    public void onPositionChanged(long posMillis) {
    }

    @Override
    public boolean wantsProgress() {
        // No progress updates are requested, which matches the empty onPositionChanged above.
        return false;
    }

    /** Both a playback event (playing started) and a media-session command (play): resumes, then shows playing. */
    @Override
    public void onPlay() {
        PlaybackManager.getInstance().resume();
        notifier.showPlaying(this);
    }

    @Override
    public void onPlaybackPaused() {
        notifier.showPaused(this);
    }

    @Override
    public void onPlaybackStopped() {
        // Ending the service runs onDestroy, which unregisters the listeners and clears the
        // notification.
        stopSelf();
    }

    @Override
    public void onTogglePlayPause() {
        PlaybackManager.getInstance().togglePlayPause();
    }

    @Override
    public void onNext() {
        PlaybackManager.getInstance().playNext();
    }

    @Override
    public void onPrevious() {
        PlaybackManager.getInstance().playPrevious();
    }

    @Override
    public void onStop() {
        PlaybackManager.getInstance().stop(this, true);
    }

    @Override
    public void onPause() {
        PlaybackManager.getInstance().pause();
    }

    @Override
    public void onSeekTo(long positionMs) {
        PlaybackPlayer player = PlaybackManager.getInstance().getPlayer();
        // A seek is ignored while PlaybackManager has no player.
        if (player != null) {
            player.seekTo(positionMs);
        }
    }
}
