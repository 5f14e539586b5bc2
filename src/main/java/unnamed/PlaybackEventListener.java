/*
 * Declares callbacks for playback events, and each one except onEvents takes an EventTime snapshot
 * as its first argument. EventTime bundles ten immutable values and compares and hashes by all of
 * them. EventSet pairs a set of flagged event ids with one EventTime for each flag. Every method
 * here is abstract, so an implementer must give a body for each one, the deprecated overloads
 * included. Several events appear twice, once in an older deprecated form and once with richer
 * argument types.
 */
package unnamed;

import android.util.SparseArray;

import com.google.android.exoplayer2.metadata.Metadata;

import java.io.IOException;
import java.util.List;

public interface PlaybackEventListener {

    /**
     * Context passed with each event callback.
     */
    final class EventTime {

        /**
         * First of ten public final fields, so an EventTime cannot change after it is built and
         * can be shared freely between callbacks.
         */
        public final long realtimeMs;

        /**
         * Paired with currentTimeline below; both take part in equals, so two snapshots with equal
         * positions but different timelines are unequal.
         */
        public final MediaTimeline timeline;

        public final int windowIndex;

        /**
         * Compared through EqualityUtil.equal rather than its own equals, as are the other three
         * object fields.
         */
        public final MediaSourceInfo.PeriodId mediaPeriodId;

        public final long eventPositionMs;

        public final MediaTimeline currentTimeline;

        public final int currentWindowIndex;

        public final MediaSourceInfo.PeriodId currentMediaPeriodId;

        /**
         * Paired with eventPositionMs above; both are long, so passing them in the wrong order to
         * the constructor compiles without complaint.
         */
        public final long currentPositionMs;

        public final long totalBufferedDurationMs;

        /**
         * Several neighbouring parameters share a type (the two timelines, the two period ids,
         * several longs), so the argument order must match this list exactly.
         */
        public EventTime(
                long realtimeMs,
                MediaTimeline timeline,
                int windowIndex,
                MediaSourceInfo.PeriodId mediaPeriodId,
                long eventPositionMs,
                MediaTimeline currentTimeline,
                int currentWindowIndex,
                MediaSourceInfo.PeriodId currentMediaPeriodId,
                long currentPositionMs,
                long totalBufferedDurationMs) {
            this.realtimeMs = realtimeMs;
            this.timeline = timeline;
            this.windowIndex = windowIndex;
            this.mediaPeriodId = mediaPeriodId;
            this.eventPositionMs = eventPositionMs;
            this.currentTimeline = currentTimeline;
            this.currentWindowIndex = currentWindowIndex;
            this.currentMediaPeriodId = currentMediaPeriodId;
            this.currentPositionMs = currentPositionMs;
            this.totalBufferedDurationMs = totalBufferedDurationMs;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            // Uses getClass rather than instanceof, so only an exact EventTime can match; the
            // class is final anyway.
            if (o == null || EventTime.class != o.getClass()) {
                return false;
            }
            EventTime eventTime = (EventTime) o;
            // The six primitive fields are compared with == before the four object fields go
            // through EqualityUtil.
            return realtimeMs == eventTime.realtimeMs
                    && windowIndex == eventTime.windowIndex
                    && eventPositionMs == eventTime.eventPositionMs
                    && currentWindowIndex == eventTime.currentWindowIndex
                    && currentPositionMs == eventTime.currentPositionMs
                    && totalBufferedDurationMs == eventTime.totalBufferedDurationMs
                    && EqualityUtil.equal(timeline, eventTime.timeline)
                    && EqualityUtil.equal(mediaPeriodId, eventTime.mediaPeriodId)
                    && EqualityUtil.equal(currentTimeline, eventTime.currentTimeline)
                    && EqualityUtil.equal(currentMediaPeriodId, eventTime.currentMediaPeriodId);
        }

        @Override
        public int hashCode() {
            // Hashes the same ten fields that equals compares, so equal snapshots hash equally;
            // changing one method without the other breaks hashed collections.
            return EqualityUtil.hash(
                    realtimeMs,
                    timeline,
                    windowIndex,
                    mediaPeriodId,
                    eventPositionMs,
                    currentTimeline,
                    currentWindowIndex,
                    currentMediaPeriodId,
                    currentPositionMs,
                    totalBufferedDurationMs);
        }
    }

    /**
     * A set of flagged events, each mapped to its {@link EventTime}.
     */
    final class EventSet {

        /**
         * Stored as passed to the constructor.
         */
        private final IntSet flags;
        /**
         * Holds only the entries whose keys are flagged, in the order of the flags.
         */
        private final SparseArray<EventTime> eventTimes;

        /**
         * Creates an instance.
         *
         * @param flags The {@link IntSet} of flagged events.
         * @param eventTimes A map from event values to {@link EventTime} instances. It must contain an
         *     {@link EventTime} for each flagged event in {@code flags}.
         */
        public EventSet(IntSet flags, SparseArray<EventTime> eventTimes) {
            this.flags = flags;
            // Sized to the flag count, since exactly one entry is added per flag.
            SparseArray<EventTime> flagsToEventTimes = new SparseArray<>(flags.size());
            for (int i = 0; i < flags.size(); i++) {
                // Example: flags {3, 7} with eventTimes {3→a, 5→b, 7→c} yields {3→a, 7→c}; the
                // unflagged 5 is dropped.
                int event = flags.keyAt(i);
                // A flag without a matching entry gives null here, which checkNotNull rejects, so
                // the caller must supply an EventTime for every flag.
                flagsToEventTimes.append(event, Checks.checkNotNull(eventTimes.get(event)));
            }
            this.eventTimes = flagsToEventTimes;
        }

    }

    /**
     * Older form without DecoderReuseInfo; the three-argument overload further down carries it.
     */
    @Deprecated
    void onAudioInputFormatChanged(EventTime eventTime, TrackFormat format);

    /**
     * Older form taking LoadEventData and LoadMediaData; the current one takes LoadInfo and
     * MediaLoadInfo.
     */
    @Deprecated
    void onLoadStarted(EventTime eventTime, LoadEventData loadEventInfo, LoadMediaData mediaLoadData);

    /**
     * One of three onAudioDecoderInitialized overloads; only this one carries both an
     * initialization timestamp and a duration.
     */
    void onAudioDecoderInitialized(
            EventTime eventTime,
            String decoderName,
            long initializedTimestampMs,
            long initializationDurationMs);

    void onMediaItemTransition(EventTime eventTime, MediaEntry mediaItem, int reason);

    /**
     * Older form with separate width, height, rotation and pixel ratio; the current one takes a
     * single VideoDimensions.
     */
    @Deprecated
    void onVideoSizeChanged(
            EventTime eventTime,
            int width,
            int height,
            int unappliedRotationDegrees,
            float pixelWidthHeightRatio);

    void onAudioEnabled(EventTime eventTime, DecoderStats decoderCounters);

    @Deprecated
    void onPlayerStateChanged(EventTime eventTime, boolean eventFlag, int eventState);

    @Deprecated
    void onSeekProcessed(EventTime eventTime);

    /**
     * Deprecated overload with an extra int before the decoder name.
     */
    @Deprecated
    void onAudioDecoderInitialized(
            EventTime eventTime, int what, String decoderName, long initializationDurationMs);

    void onAudioInputFormatChanged(
            EventTime eventTime, TrackFormat format, DecoderReuseInfo decoderReuseEvaluation);

    void onRenderedFirstFrame(EventTime eventTime, Object output, long renderTimeMs);

    /**
     * Older form with a track type and format; the current one takes MediaLoadInfo.
     */
    @Deprecated
    void onDownstreamFormatChanged(EventTime eventTime, int trackType, TrackFormat trackFormat);

    void onAudioDecoderReleased(EventTime eventTime, String decoderName);

    @Deprecated
    void onAudioDecoderInitialized(
            EventTime eventTime, String decoderName, long initializationDurationMs);

    void onAudioDisabled(EventTime eventTime, DecoderStats decoderCounters);

    void onPlaybackStateChanged(EventTime eventTime, int state);

    void onMetadata(EventTime eventTime, Metadata metadata);

    void onLoadStarted(EventTime eventTime, LoadInfo loadEventInfo, MediaLoadInfo mediaLoadData);

    void onAudioUnderrun(
            EventTime eventTime,
            int bufferSize,
            long bufferSizeMs,
            long elapsedSinceLastFeedMs);

    void onBandwidthEstimate(
            EventTime eventTime, int totalLoadTimeMs, long totalBytesLoaded, long bitrateEstimate);

    void onVideoEnabled(EventTime eventTime, DecoderStats decoderCounters);

    void onDownstreamFormatChanged(EventTime eventTime, MediaLoadInfo mediaLoadData);

    void onVideoInputFormatChanged(
            EventTime eventTime, TrackFormat format, DecoderReuseInfo decoderReuseEvaluation);

    void onDeviceVolumeChanged(EventTime eventTime, int volume, boolean muted);

    void onAvailableCommandsChanged(EventTime eventTime, PlayerApi.Commands commands);

    /**
     * Deprecated decoder callback keyed by track type, alongside the separate audio and video
     * enable callbacks.
     */
    @Deprecated
    void onDecoderEnabled(EventTime eventTime, int trackType, DecoderStats decoderCounters);

    void onDrmKeysLoaded(EventTime eventTime);

    void onDrmKeysRestored(EventTime eventTime);

    void onPlayerError(EventTime eventTime, PlaybackError error);

    void onVideoFrameProcessingOffset(EventTime eventTime, FrameProcessingInfo processingInfo);

    void onIsLoadingChanged(EventTime eventTime, boolean isLoading);

    /**
     * Differs from onDroppedFrames below only in its parameter types: int count with long elapsed
     * time here, long count with int elapsed time there.
     */
    void onDroppedVideoFrames(EventTime eventTime, int droppedFrames, long elapsedMs);

    void onAudioSinkError(EventTime eventTime, Exception audioSinkError);

    void onLoadCompleted(EventTime eventTime, LoadInfo loadEventInfo, MediaLoadInfo mediaLoadData);

    void onAudioCodecError(EventTime eventTime, Exception audioCodecError);

    void onIsPlayingChanged(EventTime eventTime, boolean isPlaying);

    @Deprecated
    void onDecoderDisabled(EventTime eventTime, int trackType, DecoderStats decoderCounters);

    /**
     * Receives both a boolean and an int for the shuffle mode.
     */
    void onShuffleModeChanged(EventTime eventTime, boolean shuffleModeEnabled, int shuffleModeEnabled2);

    void onCues(EventTime eventTime, List<CueItem> cues);

    void onPlaybackParametersChanged(EventTime eventTime, PlaybackParams playbackParameters);

    void onDrmKeysRemoved(EventTime eventTime);

    void onVideoDisabled(EventTime eventTime, DecoderStats decoderCounters);

    void onVideoDecoderReleased(EventTime eventTime, String decoderName);

    /**
     * Deprecated twin of onRepeatModeChanged with the same arguments.
     */
    @Deprecated
    void onRepeatModeUpdated(EventTime eventTime, int repeatMode);

    void onSkipSilenceEnabledChanged(EventTime eventTime, boolean skipSilenceEnabled);

    void onVideoCodecError(EventTime eventTime, Exception videoCodecError);

    void onPositionChangedByDiscontinuity(
            EventTime eventTime, PlayerApi.PositionInfo oldPosition, PlayerApi.PositionInfo newPosition, int reason);

    /**
     * Deprecated twin of onSkipSilenceEnabledChanged with the same arguments.
     */
    @Deprecated
    void onSkipSilenceChanged(EventTime eventTime, boolean skipSilenceEnabled);

    void onTimelineChanged(EventTime eventTime, TimelineChangeInfo timelineChange);

    @Deprecated
    void onVideoDecoderInitialized(
            EventTime eventTime, String decoderName, long initializationDurationMs);

    /**
     * Carries the IOException and whether the load was canceled, besides the load and media data
     * that the other load callbacks receive.
     */
    void onLoadError(
            EventTime eventTime,
            LoadInfo loadEventInfo,
            MediaLoadInfo mediaLoadData,
            IOException error,
            boolean wasCanceled);

    void onRepeatModeChanged(EventTime eventTime, int repeatMode);

    void onDroppedFrames(EventTime eventTime, long droppedFrames, int elapsedMs);

    void onDrmSessionReleased(EventTime eventTime);

    void onPlaybackSuppressionReasonChanged(EventTime eventTime, int playbackSuppressionReason);

    void onPlayerErrorChanged(EventTime eventTime, PlaybackError error);

    @Deprecated
    void onTracksChanged(EventTime eventTime);

    /**
     * The only callback without an EventTime argument; it gets the player and an EventSet in which
     * each flagged event has its own EventTime.
     */
    void onEvents(PlayerApi player, EventSet events);

    void onAudioPositionAdvancing(EventTime eventTime, long playoutStartSystemTimeMs);

    @Deprecated
    void onDrmSessionAcquired(EventTime eventTime);

    void onLoadCanceled(EventTime eventTime, LoadInfo loadEventInfo, MediaLoadInfo mediaLoadData);

    @Deprecated
    void onVideoInputFormatChanged(EventTime eventTime, TrackFormat format);

    void onSurfaceSizeChanged(EventTime eventTime, int width, int height);

    void onVideoDecoderInitialized(
            EventTime eventTime,
            String decoderName,
            long initializedTimestampMs,
            long initializationDurationMs);

    void onDrmSessionManagerError(EventTime eventTime, Exception error);

    void onMediaMetadataChanged(EventTime eventTime, MediaMetadataInfo mediaMetadata);

    void onVideoSizeChanged(EventTime eventTime, VideoDimensions videoSize);

    void onAudioSessionIdChanged(EventTime eventTime, int audioSessionId);

}
