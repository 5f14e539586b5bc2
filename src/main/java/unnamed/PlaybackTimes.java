/*
 * Extends PlaybackInfo with a duration in milliseconds and a track index.
 */
package unnamed;

public interface PlaybackTimes extends PlaybackInfo {
    long getDurationMs();
    int getTrackIndex();
}
