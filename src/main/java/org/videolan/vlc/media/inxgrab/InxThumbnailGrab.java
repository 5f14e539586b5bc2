/*
 * Wraps a native media handle. A factory loads the native library, optionally reporting to a
 * listener, and the private constructor configures and sets up the native side. Callers then set a
 * data source by path or IMediaDataSource, query info, duration and subtitles, grab bitmaps, and
 * call release.
 */
package org.videolan.vlc.media.inxgrab;

import android.graphics.Bitmap;

import org.videolan.vlc.media.InMediaPlayer;
import org.videolan.vlc.media.misc.IMediaDataSource;

public class InxThumbnailGrab {
    private long mNativeThumbnailGraber;

    private InxThumbnailGrab() {
        // configureNative runs before native_setup on every construction.
        InMediaPlayer.configureNative(6);
        native_setup();
    }

    static public InxThumbnailGrab create() {
        // Load failures are swallowed, so construction proceeds even when the library is
        // unavailable.
        try {
            InMediaPlayer.loadNative(null);
        } catch (Throwable ignore) {
        }
        return new InxThumbnailGrab();
    }

    static public InxThumbnailGrab create(InMediaPlayer.LoadListener listener) {
        try {
            InMediaPlayer.loadNativeWithListener(null, listener);
        } catch (Throwable ignore) {
        }
        return new InxThumbnailGrab();
    }

    private native void native_setup();

    private native void native_finalize();

    native public int setDataSource(String path, boolean useragent);

    native private int setMediaDataSource(IMediaDataSource mediaDataSource, boolean useragent);

    public int setDataSource(IMediaDataSource mediaDataSource, boolean useragent) {
        return setMediaDataSource(mediaDataSource, useragent);
    }

    native public String getVideoInfo();

    native public String getTrackInfo();

    native public long getDuration();

    @Deprecated
    public native String[] getSubtitlesForVideos(String str);

    native public Bitmap getFrameAtTime(long timeUs, int width, int height, int quality);

    native public Bitmap getFrameAtTime2(long timeUs, int width, int height);

    native private int checkHasSubtitle();

    private native void _release();

    /**
     * Only a native result of 1 counts as having a subtitle.
     */
    public boolean isHaveSubtitle() {
        return checkHasSubtitle() == 1;
    }

    public void release() {
        _release();
    }
}
