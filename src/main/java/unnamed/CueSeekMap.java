/*
 * Timeline with a single position at time 0 that holds either no cues (EMPTY) or one cue from time
 * 0 onward.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

final class CueSeekMap implements CueTimeline {
    public static final CueSeekMap EMPTY = new unnamed.CueSeekMap();
    private final List<Cue> cues;

    private CueSeekMap() {
        this.cues = Collections.emptyList();
    }

    public CueSeekMap(Cue cue) {
        this.cues = Collections.singletonList(cue);
    }

    @Override
    public int getIndexForTimeUs(final long timeUs) {
        // Only negative times come before position 0; any later time gets -1.
        return timeUs < 0L ? 0 : -1;
    }

    @Override
    public long getTimeUsForIndex(final int index) {
        Checks.checkArgument(index == 0);
        return 0L;
    }

    @Override
    public List<Cue> getCues(final long timeUs) {
        // Negative times fall before the only position, so they see no cues.
        return timeUs >= 0L ? this.cues : Collections.emptyList();
    }

    @Override
    public int getPositionCount() {
        return 1;
    }
}
