/*
 * Adapts android.media.MediaPlayer.TrackInfo to the FormatInfo interface. getTracks asks a
 * MediaPlayer for its tracks and wraps each one in order. It returns null when that call throws a
 * RuntimeException or yields no array. Each getter falls back to 0, null or a decoded default when
 * the wrapped track is null.
 */
package unnamed;

import android.annotation.TargetApi;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.media.MediaPlayer.TrackInfo;

public class TrackInfoWrapper implements FormatInfo {

    private final TrackInfo trackInfo;

    private TrackInfoWrapper(final TrackInfo ti) {
        trackInfo = ti;
    }

    public static TrackInfoWrapper[] getTracks(final MediaPlayer mp) {
        TrackInfo[] tracks;

        try {
            // Any RuntimeException, such as the IllegalStateException MediaPlayer raises when
            // called in an invalid state, is printed and turned into a null result.
            tracks = mp.getTrackInfo();
        } catch (final RuntimeException e) {
            e.printStackTrace();
            return null;
        }

        return wrapTracks(tracks);
    }

    private static TrackInfoWrapper[] wrapTracks(final TrackInfo[] tracks) {
        if (tracks == null) {
            return null;
        }

        // Same length and order as the input; a null element becomes a wrapper whose getters use
        // their fallbacks.
        final TrackInfoWrapper[] wt = new TrackInfoWrapper[tracks.length];

        for (int i = 0; i < tracks.length; ++i) {
            wt[i] = new TrackInfoWrapper(tracks[i]);
        }

        return wt;
    }

    private static String extractTrackBody(final String input) {
        if (input != null) {
            final int start = input.indexOf('{');
            // The body runs from just after the first '{' up to the last occurrence of a decoded
            // marker; a null input, or a missing '{' or marker, gives a decoded fallback instead.
            final int end = input.lastIndexOf(StringDecoder.decode("", ""));

            if (start != -1 && end != -1)
                return input.substring(start + 1, end);
        }

        return StringDecoder.decode("", "");
    }

    @Override
    @TargetApi(16)
    public int getTrackType() {
        if (trackInfo == null)
            return 0;

        return trackInfo.getTrackType();
    }

    @Override
    @TargetApi(16)
    public String getDescription() {
        if (trackInfo != null) {
            return extractTrackBody(trackInfo.toString());
        } else {
            return StringDecoder.decode("", "");
        }
    }

    @Override
    @TargetApi(16)
    public String getLanguage() {
        if (trackInfo == null)
            return StringDecoder.decode("", "");

        return trackInfo.getLanguage();
    }

    @Override
    @TargetApi(19)
    public MediaFormat getFormat() {
        if (trackInfo == null)
            return null;

        return trackInfo.getFormat();
    }

    @Override
    @TargetApi(19)
    public String getMimeType() {
        MediaFormat mf = getFormat();
        // The MIME type is read from the format's KEY_MIME entry, and is null when there is no
        // format.
        return mf == null ? null : mf.getString(MediaFormat.KEY_MIME);
    }

    @Override
    public String toString() {
        return StringDecoder.decode("", "") + trackInfo + "}";
    }
}
