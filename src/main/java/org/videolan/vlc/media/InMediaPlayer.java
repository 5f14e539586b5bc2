package org.videolan.vlc.media;

/**
 * State of the playback engine. The engine runs on android.media.MediaPlayer, which needs no native
 * library: {@link unnamed.MediaAccessRequest} grants access at once and sets {@link #accessGranted}.
 */
public final class InMediaPlayer {
    /** Set once the engine may play (the shorts player asks through MediaAccessRequest first). */
    public static boolean accessGranted;

    /**
     * Set once the native FFmpeg engine (conversions, frame grabs, probes in FFmpegCmd) is loaded. The build holds the
     * stand-in library of stubs/native (only the video-to-MP3 conversion); the other native calls fail.
     */
    public static boolean nativeLoaded;

    /** Told about the loading of the native engine. */
    public interface LoadListener {
    }

    /** Loads the native FFmpeg engine (library ffmpegcmd from java.library.path) once; throws where it can't be loaded. */
    public static synchronized void loadNativeWithListener(Object libraryLoader, LoadListener listener) {
        if (!nativeLoaded) {
            System.loadLibrary("ffmpegcmd");
            nativeLoaded = true;
        }
    }

    private InMediaPlayer() {
    }
}
