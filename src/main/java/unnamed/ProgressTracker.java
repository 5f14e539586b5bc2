package unnamed;

/** How far a video has been watched: the watched ratio, the last position in seconds, and whether it still plays. */
public final class ProgressTracker {
    private float ratio;
    private long position;
    private boolean active;
    private boolean started;

    public void reset() {
        ratio = 0f;
        position = 0L;
        active = false;
        started = false;
    }

    public void onPlaying() {
        started = true;
        active = true;
    }

    public void update(float ratio, boolean force) {
        if (force || ratio > this.ratio) {
            this.ratio = ratio;
        }
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setPosition(long position, boolean force) {
        if (force || active) {
            this.position = position;
        }
    }
}
