package unnamed;

/** EventBus event: this many videos were moved into the private folder. */
public class LockedCountEvent {
    public final int count;

    public LockedCountEvent(int count) {
        this.count = count;
    }
}
