package unnamed;

/** EventBus event: a video list changed its sort order; key names the list that did it. */
public class SortChangeEvent {
    public final int sortType;
    public final boolean descending;
    public final String key;

    public SortChangeEvent(int sortType, boolean descending, String key) {
        this.sortType = sortType;
        this.descending = descending;
        this.key = key;
    }
}
