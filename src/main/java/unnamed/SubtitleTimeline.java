package unnamed;

import java.util.Collections;
import java.util.List;

final class SubtitleTimeline implements SubtitleEvents {

    private final List<List<Cue>> segments;
    private final List<Long> timestamps;

    /**
     * Creates a new timeline of <code>segments</code>, which are retrieved using the corresponding
     * start <code>timestamps</code>. Both lists are index-aligned: the segment at a position
     * starts at the timestamp at the same position.
     *
     * @param segments   List of segments.
     * @param timestamps The start timestamps.
     */
    public SubtitleTimeline(List<List<Cue>> segments, List<Long> timestamps) {
        // The lists are kept as given, not copied. They must stay index-aligned, and the binary
        // searches need timestamps in ascending order.
        this.segments = segments;
        this.timestamps = timestamps;
    }

    @Override
    public int getNextIndex(long timeUs) {
        int nextIndex = AndroidUtil.binarySearchCeil(timestamps, timeUs, false,
                false);
        // A result at or past the end of the list means no later event; this is reported as -1.
        return nextIndex < timestamps.size() ? nextIndex : -1;
    }

    @Override
    public long getTimeUs(int index) {
        Checks.checkArgument(index >= 0);
        Checks.checkArgument(index < timestamps.size());
        return timestamps.get(index);
    }

    @Override
    public List<Cue> getCues(long timeUs) {
        int index = AndroidUtil.binarySearchFloor(timestamps, timeUs, true,
                false);
        // -1 means timeUs comes before the first timestamp, so no cues are shown.
        if (index == -1) {
            return Collections.emptyList();
        }
        return segments.get(index);
    }

    @Override
    public int getEventCount() {
        return timestamps.size();
    }
}
