/*
 * Adapts an android.media.MediaPlayer to the AbstractMediaPlayer interface and owns one
 * MediaPlayer created in the constructor. The player's completion, error, seek-complete and
 * prepared callbacks are routed back into this object. The object tracks two flags: prepared gates
 * duration and position queries, and paused lets a speed change restore a paused state. Completion
 * is passed to the registered PlaybackListeners in list order. After release() the player field is
 * null; only isPlaying, getAudioSessionId and setPlaybackSpeed check for that, and the other
 * delegating methods expect a live player.
 */
package unnamed;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public class MediaPlayerWrapper extends AbstractMediaPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener {
    private MediaPlayer mediaPlayer;
    /**
     * Listeners notified on completion, in order; addListener keeps entries unique, and
     * high-priority listeners sit at the front.
     */
    private LinkedList<PlaybackPlayer.PlaybackListener> listeners = new LinkedList<>();
    /**
     * Set only in onPrepared and cleared by reset and release; while false, duration and position
     * read as 0.
     */
    private boolean prepared = false;
    /**
     * True from pause() until start, stop, reset or release; read only by setPlaybackSpeed.
     */
    private boolean paused = false;

    public MediaPlayerWrapper() {
        if (this.mediaPlayer == null) {
            this.mediaPlayer = new MediaPlayer();
        }
        this.mediaPlayer.setOnCompletionListener(this);
        this.mediaPlayer.setOnErrorListener(this);
        this.mediaPlayer.setOnSeekCompleteListener(this);
        // The prepared flag is set before notifyPrepared so that code reacting to the notification
        // already sees real duration and position values.
        this.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override // android.media.MediaPlayer.OnPreparedListener
            public void onPrepared(MediaPlayer mp) {
                MediaPlayerWrapper.this.prepared = true;
                MediaPlayerWrapper.this.notifyPrepared();
            }
        });
    }

    @Override // android.media.MediaPlayer.OnCompletionListener
    public void onCompletion(MediaPlayer mp) {
        onPlaybackComplete();
    }

    @Override // android.media.MediaPlayer.OnErrorListener
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false tells MediaPlayer the error was not handled, so it then calls the
        // OnCompletionListener, which leads to onPlaybackComplete.
        return false;
    }

    @Override // android.media.MediaPlayer.OnSeekCompleteListener
    public void onSeekComplete(MediaPlayer mp) {
        notifySeekComplete();
    }

    @Override
    protected void onPlaybackComplete() {
        // Superclass completion handling runs first, then every listener is told of the state
        // change, front of the list first.
        super.onPlaybackComplete();
        Iterator<PlaybackPlayer.PlaybackListener> it = this.listeners.iterator();
        while (it.hasNext()) {
            PlaybackPlayer.PlaybackListener listener = it.next();
            listener.onStateChanged(this);
        }
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        Surface surface = null;
        // A null holder detaches video output by setting a null Surface.
        if (sh != null) {
            surface = sh.getSurface();
        }
        this.mediaPlayer.setSurface(surface);
    }

    public int getSelectedTrack(int trackType) {
        try {
            // Gives -1 if the platform call throws, the same value MediaPlayer uses when no track
            // of that type is selected.
            return this.mediaPlayer.getSelectedTrack(trackType);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public void selectTrack(int index) {
        try {
            // Failures are printed and swallowed, so the caller gets no sign that the selection
            // did not happen.
            this.mediaPlayer.selectTrack(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public FormatInfo[] getTrackInfo() {
        // Always empty; track details are not exposed through this wrapper.
        return new FormatInfo[0];
    }

    @Override
    public void setSurface(Surface surface) {
        this.mediaPlayer.setSurface(surface);
    }

    @Override
    public void setDataSource(Context context, Uri path) throws IOException {
        setDataSourceWithHeaders(context, path, null);
    }

    @Override
    public void seekTo(long msec) {
        // The position is cast to int, so values beyond Integer.MAX_VALUE ms (about 24.8 days)
        // wrap around.
        this.mediaPlayer.seekTo((int) msec);
    }

    @Override
    public void setDataSourceWithHeaders(Context context, Uri path, Map<String, String> map) throws IOException {
        this.mediaPlayer.setDataSource(context, path, map);
    }

    @Override
    public long getDuration() {
        // Before onPrepared fires, the player is not queried and 0 is returned.
        return !this.prepared ? 0L : this.mediaPlayer.getDuration();
    }

    @Override
    public long getCurrentPosition() {
        return !this.prepared ? 0L : this.mediaPlayer.getCurrentPosition();
    }

    @Override
    public void prepareAsync() {
        // Returns at once; readiness is reported later through the OnPreparedListener set in the
        // constructor.
        this.mediaPlayer.prepareAsync();
    }

    @Override
    public int getBufferedPosition() {
        // Buffering is not tracked; both buffer queries always return 0.
        return 0;
    }

    @Override
    public int getBufferPercentage() {
        return 0;
    }

    @Override
    public void stop() {
        // Clearing paused keeps a later speed change from re-pausing a stopped player.
        this.paused = false;
        this.mediaPlayer.stop();
    }

    @Override
    public void pause() {
        this.paused = true;
        this.mediaPlayer.pause();
    }

    @Override
    public void start() {
        this.paused = false;
        this.mediaPlayer.start();
    }

    @Override
    public void addListener(PlaybackPlayer.PlaybackListener listener, boolean high) {
        // A duplicate listener is ignored; a high listener goes to the front and is notified
        // before listeners added earlier.
        if (!this.listeners.contains(listener)) {
            if (high) {
                this.listeners.addFirst(listener);
            } else {
                this.listeners.add(listener);
            }
        }
    }

    @Override
    public void removeListener(PlaybackPlayer.PlaybackListener listener) {
        if (this.listeners.contains(listener)) {
            this.listeners.remove(listener);
        }
    }

    @Override
    public int getVideoWidth() {
        return this.mediaPlayer.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return this.mediaPlayer.getVideoHeight();
    }

    @Override
    public boolean isPlaying() {
        return this.mediaPlayer != null && this.mediaPlayer.isPlaying();
    }

    @Override
    public void release() {
        // Releases the native player, then drops the reference and clears both flags so that later
        // queries see an unprepared state.
        this.mediaPlayer.release();
        this.mediaPlayer = null;
        this.prepared = false;
        this.paused = false;
    }

    @Override
    public void reset() {
        // After reset the MediaPlayer needs a new data source and a new prepare; prepared stays
        // false until onPrepared fires again.
        this.mediaPlayer.reset();
        this.prepared = false;
        this.paused = false;
    }

    /**
     * Volume changes are ignored.
     */
    @Override
    public void setVolume(float left, float right) {
    }

    @Override
    public int getAudioSessionId() {
        // Returns 0 after release, when no player exists.
        if (this.mediaPlayer == null) {
            return 0;
        }
        return this.mediaPlayer.getAudioSessionId();
    }

    @Override
    public void setAudioStreamType(int streamtype) {
        this.mediaPlayer.setAudioStreamType(streamtype);
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        this.mediaPlayer.setScreenOnWhilePlaying(screenOn);
    }

    @Override
    public void setPlaybackSpeed(float speed) {
        PlaybackParams params;
        if (this.mediaPlayer != null) {
            // PlaybackParams needs API 23, so on older versions the call does nothing.
            if (Build.VERSION.SDK_INT < 23) {
                return;
            }
            // Changing the speed resumes playback, so a paused player is paused again afterwards.
            boolean needPause = false;
            // Only a prepared player that was paused through pause() and is not playing gets
            // re-paused; a stopped or never-started player is left as it is.
            if (this.prepared && this.paused && !this.mediaPlayer.isPlaying()) {
                needPause = true;
            }
            // The current params are reused so that settings other than speed carry over.
            PlaybackParams oldParams = this.mediaPlayer.getPlaybackParams();
            if (oldParams == null) {
                params = new PlaybackParams();
            } else {
                params = oldParams;
            }
            // Exceptions are printed and swallowed; a failed setPlaybackParams also skips the
            // re-pause.
            try {
                this.mediaPlayer.setPlaybackParams(params.setSpeed(speed));
                if (needPause) {
                    this.mediaPlayer.pause();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
