package unnamed;

/**
 * A media player as the app drives it: the video player page and the background audio player both
 * play through it ({@link MediaPlayerWrapper} runs it on android.media.MediaPlayer).
 */
public interface PlaybackPlayer {

    long getCurrentPosition();

    long getDuration();

    boolean isPlaying();

    int getAudioSessionId();

    void addListener(PlaybackListener listener, boolean high);

    void removeListener(PlaybackListener listener);

    FormatInfo[] getTrackInfo();

    void start();

    void pause();

    void stop();

    void reset();

    void release();

    void seekTo(long msec);

    void setPlaybackSpeed(float speed);

    void setCompletionListener(OnCompletionListener listener);

    void setInfoListener(OnInfoListener listener);

    void setErrorListener(OnErrorListener listener);

    void setOnPreparedListener(OnPreparedListener listener);

    /** Told when the player reaches the end of its media. */
    interface PlaybackListener {
        void onStateChanged(PlaybackPlayer player);
    }

    /** A {@link PlaybackListener} that hears only the end of the media. */
    abstract class OnPlaybackCompleteListener implements PlaybackListener {
        public abstract void onComplete(PlaybackPlayer player);

        @Override
        public void onStateChanged(PlaybackPlayer player) {
            onComplete(player);
        }
    }

    interface OnCompletionListener {
        void onCompletion(PlaybackPlayer player);
    }

    interface OnPreparedListener {
        void onPrepared(PlaybackPlayer player);
    }

    interface OnErrorListener {
        boolean onError(PlaybackPlayer player, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(PlaybackPlayer player, int what, int extra);
    }
}
