package org.videolan.vlc.media;

/**
 * State of the playback engine. The engine runs on android.media.MediaPlayer, which needs no native
 * library: {@link unnamed.MediaAccessRequest} grants access at once and sets {@link #accessGranted}.
 */
public final class InMediaPlayer {
    /** Set once the engine may play (the shorts player asks through MediaAccessRequest first). */
    public static boolean accessGranted;

    private InMediaPlayer() {
    }
}
