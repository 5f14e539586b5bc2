package unnamed;

/** EventBus event: a video's last-played time changed; the lists redraw it unless silent. */
public class SeenTimeEvent {
    public boolean silent;

    public SeenTimeEvent(boolean silent) {
        this.silent = silent;
    }
}
