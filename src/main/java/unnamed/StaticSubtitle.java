/*
 * Wraps one fixed list of cues and returns that same list for every time, ignoring the time
 * argument.
 */
package unnamed;

import java.util.List;

final class StaticSubtitle implements dk3 {

    /**
     * Kept by reference and handed out as is; the list passed in is not copied.
     */
    private final List<k60> cues;

    public StaticSubtitle(List<k60> cues) {
        this.cues = cues;
    }

    @Override
    public int a(long timeUs) {
        return -1;
    }

    @Override
    public long b(int index) {
        return 0;
    }

    @Override
    public List<k60> c(long timeUs) {
        return cues;
    }

    @Override
    public int d() {
        return 1;
    }
}
