package org.videolan.vlc.media;

/**
 * State of the playback engine. The engine runs on android.media.MediaPlayer, which needs no native
 * library: {@link unnamed.MediaAccessRequest} grants access at once and sets {@link #accessGranted}.
 */
public final class InMediaPlayer {
    /** Set once the engine may play (the shorts player asks through MediaAccessRequest first). */
    public static boolean accessGranted;

    /**
     * Set once the native FFmpeg engine (conversions, frame grabs, probes in FFmpegCmd) is loaded. No such library is
     * part of this build, so it stays false and the native calls fail.
     */
    public static boolean nativeLoaded;

    /** Told about the loading of the native engine. */
    public interface LoadListener {
    }

    /** Loads the native FFmpeg engine: none is part of this build, so nothing is loaded and nativeLoaded stays false. */
    public static void loadNativeWithListener(Object libraryLoader, LoadListener listener) {
    }

    private InMediaPlayer() {
    }
}
