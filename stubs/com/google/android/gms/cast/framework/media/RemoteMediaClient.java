package com.google.android.gms.cast.framework.media;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaSeekOptions;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.StandInTv;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Cast SDK's RemoteMediaClient: sends load/play/pause/seek/stop to the stand-in TV
 * and tells its listeners and callbacks (on the main thread) when the TV reports a new status.
 */
public class RemoteMediaClient {
    private final StandInTv tv;
    private final List<Listener> listeners = new ArrayList<>();
    private final List<Callback> callbacks = new ArrayList<>();
    private MediaInfo lastMedia;

    public RemoteMediaClient(StandInTv tv) {
        this.tv = tv;
    }

    /** Called by the session when it connects / ends: status reports from the TV reach this client. */
    public void attach() {
        tv.setStatusListenerFor(this);
    }

    public void detach() {
        tv.clearStatusListenerFor(this);
    }

    public interface MediaChannelResult extends Result {
    }

    public interface Listener {
        void onStatusUpdated();

        void onMetadataUpdated();

        void onQueueStatusUpdated();

        void onPreloadStatusUpdated();

        void onSendingRemoteMediaRequest();

        void onAdBreakStatusUpdated();
    }

    public abstract static class Callback {
        public void onStatusUpdated() {
        }

        public void onMetadataUpdated() {
        }

        public void onQueueStatusUpdated() {
        }

        public void onPreloadStatusUpdated() {
        }

        public void onSendingRemoteMediaRequest() {
        }

        public void onAdBreakStatusUpdated() {
        }
    }

    public void addListener(Listener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void registerCallback(Callback callback) {
        if (callback != null && !callbacks.contains(callback)) callbacks.add(callback);
    }

    public void unregisterCallback(Callback callback) {
        callbacks.remove(callback);
    }

    public PendingResult<MediaChannelResult> load(MediaInfo mediaInfo, boolean autoplay, long playPosition) {
        sending();
        tv.load(mediaInfo, autoplay, playPosition);
        return accepted();
    }

    public PendingResult<MediaChannelResult> queueLoad(MediaQueueItem[] items, int startIndex, int repeatMode,
                                                       long playPosition, JSONObject customData) {
        if (items == null || startIndex < 0 || startIndex >= items.length)
            throw new IllegalArgumentException("Invalid startIndex: " + startIndex);
        // Only the start item is loaded, always with autoplay; the repeat mode, customData and the
        // other items are ignored, so no queue forms as it would in the Cast SDK.
        return load(items[startIndex].getMedia(), true, playPosition);
    }

    public PendingResult<MediaChannelResult> play() {
        sending();
        tv.play();
        return accepted();
    }

    public PendingResult<MediaChannelResult> pause() {
        sending();
        tv.pause();
        return accepted();
    }

    public void togglePlayback() {
        if (isPlaying()) pause();
        else play();
    }

    public PendingResult<MediaChannelResult> seek(MediaSeekOptions options) {
        sending();
        tv.seek(options.getPosition(), options.getResumeState());
        return accepted();
    }

    public PendingResult<MediaChannelResult> stop() {
        sending();
        tv.stop();
        return accepted();
    }

    public PendingResult<MediaChannelResult> setStreamVolume(double volume) {
        if (volume < 0 || volume > 1 || Double.isNaN(volume)) throw new IllegalArgumentException("Volume cannot be " + volume);
        sending();
        tv.setVolume(volume);
        return accepted();
    }

    public PendingResult<MediaChannelResult> setStreamMute(boolean mute) {
        sending();
        tv.setMute(mute);
        return accepted();
    }

    /**
     * The track ids are ignored, yet success is returned.
     */
    public PendingResult<MediaChannelResult> setActiveMediaTracks(long[] trackIds) {
        return accepted();
    }

    public MediaStatus getMediaStatus() {
        return tv.getStatusOf(this);
    }

    public MediaInfo getMediaInfo() {
        MediaStatus status = getMediaStatus();
        return status == null ? null : status.getMediaInfo();
    }

    public int getPlayerState() {
        MediaStatus status = getMediaStatus();
        return status == null ? MediaStatus.PLAYER_STATE_IDLE : status.getPlayerState();
    }

    public int getIdleReason() {
        MediaStatus status = getMediaStatus();
        return status == null ? MediaStatus.IDLE_REASON_NONE : status.getIdleReason();
    }

    public long getApproximateStreamPosition() {
        MediaStatus status = getMediaStatus();
        return status == null ? 0 : status.getStreamPosition();
    }

    public long getStreamDuration() {
        MediaInfo info = getMediaInfo();
        return info == null ? 0 : info.getStreamDuration();
    }

    public boolean isPlaying() {
        return getPlayerState() == MediaStatus.PLAYER_STATE_PLAYING;
    }

    public boolean isPaused() {
        return getPlayerState() == MediaStatus.PLAYER_STATE_PAUSED;
    }

    public boolean hasMediaSession() {
        return getMediaInfo() != null;
    }

    /**
     * Always false: this stub knows no ad breaks.
     */
    public boolean isPlayingAd() {
        return false;
    }

    private void sending() {
        for (Listener l : new ArrayList<>(listeners)) l.onSendingRemoteMediaRequest();
        for (Callback c : new ArrayList<>(callbacks)) c.onSendingRemoteMediaRequest();
    }

    /**
     * Success is set at once, before the TV has acted, not after the receiver answers as in the
     * Cast SDK.
     */
    private static PendingResult<MediaChannelResult> accepted() {
        PendingResult<MediaChannelResult> result = new PendingResult<>();
        result.setResult(() -> Status.RESULT_SUCCESS);
        return result;
    }

    /** Called on the main thread when the TV reports a status. */
    public void onStatusReported() {
        MediaInfo media = getMediaInfo();
        boolean mediaChanged = media != lastMedia;
        lastMedia = media;
        for (Listener l : new ArrayList<>(listeners)) {
            if (mediaChanged) {
                l.onMetadataUpdated();
                l.onQueueStatusUpdated();
            }
            l.onStatusUpdated();
        }
        for (Callback c : new ArrayList<>(callbacks)) {
            if (mediaChanged) {
                c.onMetadataUpdated();
                c.onQueueStatusUpdated();
            }
            c.onStatusUpdated();
        }
    }
}
