/*
 * Declares the contract for a media period: preparation reported through a PrepareCallback, its
 * track groups, seeking and discontinuity reads, buffer and load-position queries, load control,
 * and track selection into sample streams.
 */
package unnamed;

public interface MediaPeriod extends Registrable {

    /**
     * {@link MediaPeriod} 的回调接口。
     */
    interface PrepareCallback extends Registrable.Callback<MediaPeriod> {

        void onPrepared(MediaPeriod mediaPeriod);

    }


    /**
     * Declared to throw MediaLoadException, so callers can surface a preparation failure.
     */
    void maybeThrowPrepareError() throws MediaLoadException;

    TrackGroupArray getTrackGroups();


    void prepare(PrepareCallback callback, long positionUs);

    long seekToPosition(long positionUs, SeekParameters seekParameters);

    long readDiscontinuity();

    long getBufferedPosition();

    long seekWithinBuffer(long positionUs);

    long getNextLoadPosition();

    boolean continueLoading(long positionUs);

    boolean isLoading();

    void reevaluateBuffer(long positionUs);

    void discardBuffer(long positionUs, boolean toKeyframe);

    long selectTracks(
            TrackSelection[] selections,
            boolean[] mayRetainStreamFlags,
            SampleStream[] streams,
            boolean[] streamResetFlags,
            long positionUs);

}
