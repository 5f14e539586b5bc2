package unnamed;

/**
 * EventBus event posted when the media library changed: refresh reloads the list, refreshRequested asks for a
 * reload (files changed), permissionChanged / permissionDenied tell of the storage permission, available marks
 * a list that needs no reload, granted is set once the permission was granted.
 */
public class MediaChangedEvent {
    public boolean refresh;
    public boolean refreshRequested;
    public boolean permissionChanged;
    public boolean permissionDenied;
    public boolean available;
    private boolean granted;

    public MediaChangedEvent() {
    }

    public MediaChangedEvent(boolean refresh, boolean refreshRequested) {
        this(refresh, refreshRequested, false, false);
    }

    public MediaChangedEvent(boolean refresh, boolean refreshRequested, boolean permissionChanged) {
        this(refresh, refreshRequested, permissionChanged, false);
    }

    public MediaChangedEvent(boolean refresh, boolean refreshRequested, boolean permissionChanged,
            boolean permissionDenied) {
        this.refresh = refresh;
        this.refreshRequested = refreshRequested;
        this.permissionChanged = permissionChanged;
        this.permissionDenied = permissionDenied;
    }

    public void setGranted(boolean granted) {
        this.granted = granted;
    }

    /** True once the permission was granted, so the permission prompt can be cleared. */
    public boolean isCleared() {
        return granted;
    }
}
