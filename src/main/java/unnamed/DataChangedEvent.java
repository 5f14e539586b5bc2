package unnamed;

/**
 * EventBus event posted when the video data (files, folders, playlists) changed: refresh reloads the list,
 * refreshRequested asks for a reload on the next resume, scanRequested for a rescan, newCleared when the
 * "new" marks were removed.
 */
public class DataChangedEvent {
    public boolean refresh;
    public boolean refreshRequested;
    public boolean scanRequested;
    public boolean newCleared;

    public DataChangedEvent() {
    }

    public DataChangedEvent(boolean refresh, boolean refreshRequested) {
        this(refresh, refreshRequested, false, false);
    }

    public DataChangedEvent(boolean refresh, boolean refreshRequested, boolean scanRequested) {
        this(refresh, refreshRequested, scanRequested, false);
    }

    public DataChangedEvent(boolean refresh, boolean refreshRequested, boolean scanRequested, boolean newCleared) {
        this.refresh = refresh;
        this.refreshRequested = refreshRequested;
        this.scanRequested = scanRequested;
        this.newCleared = newCleared;
    }
}
