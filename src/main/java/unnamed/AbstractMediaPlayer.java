/*
 * Base player that keeps one listener for each playback event. Subclasses supply the engine
 * through the abstract methods, such as surface, data source, preparation, buffering, size and
 * volume. When their engine reports preparation, completion or a finished seek, they call the
 * protected notify methods, which pass the event on. Each notify method does nothing when no
 * listener is set.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.Map;

/**
 * Base of the app's players: holds the listeners a caller sets and hands each event on to them.
 */
public abstract class AbstractMediaPlayer implements PlaybackPlayer {
    /**
     * One listener per event: setting another replaces it, and setting null silences that event.
     */
    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private OnErrorListener errorListener;
    private OnInfoListener infoListener;
    private Runnable seekCompleteListener;

    public abstract void setDisplay(SurfaceHolder sh);

    public abstract void setSurface(Surface surface);

    public abstract void setDataSource(Context context, Uri path) throws IOException;

    public abstract void setDataSourceWithHeaders(Context context, Uri path, Map<String, String> headers) throws IOException;

    public abstract void prepareAsync();

    public abstract int getBufferedPosition();

    public abstract int getBufferPercentage();

    public abstract int getVideoWidth();

    public abstract int getVideoHeight();

    public abstract void setVolume(float left, float right);

    public abstract void setAudioStreamType(int streamtype);

    public abstract void setScreenOnWhilePlaying(boolean screenOn);

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        this.preparedListener = listener;
    }

    @Override
    public void setCompletionListener(OnCompletionListener listener) {
        this.completionListener = listener;
    }

    @Override
    public void setErrorListener(OnErrorListener listener) {
        this.errorListener = listener;
    }

    @Override
    public void setInfoListener(OnInfoListener listener) {
        this.infoListener = listener;
    }

    public void setOnSeekCompleteListener(Runnable listener) {
        this.seekCompleteListener = listener;
    }

    /**
     * Passes this player, so a listener shared by several players can tell which one is ready.
     */
    protected void notifyPrepared() {
        if (this.preparedListener != null) {
            this.preparedListener.onPrepared(this);
        }
    }

    /**
     * Subclasses call this when playback ends, and the completion listener gets this player.
     */
    protected void onPlaybackComplete() {
        if (this.completionListener != null) {
            this.completionListener.onCompletion(this);
        }
    }

    /**
     * The seek listener is a plain Runnable, so it is told only that a seek finished.
     */
    protected void notifySeekComplete() {
        if (this.seekCompleteListener != null) {
            this.seekCompleteListener.run();
        }
    }
}
