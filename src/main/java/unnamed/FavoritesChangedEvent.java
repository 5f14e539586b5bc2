package unnamed;

import java.util.HashSet;
import java.util.Set;

/**
 * EventBus event: videos were added to or removed from the favorites. source is what the sender held
 * (the favorites set or the favorites playlist id); paths are the videos that changed.
 */
public class FavoritesChangedEvent {
    private final Object source;
    private Set<String> paths = new HashSet<>();
    private boolean added;

    public FavoritesChangedEvent(Object source) {
        this.source = source;
    }

    public Object getSource() {
        return source;
    }

    public void setAdded(boolean added) {
        this.added = added;
    }

    public boolean isFavorite() {
        return added;
    }

    public boolean getFavorite() {
        return added;
    }

    public void setChangedPaths(Set<String> paths) {
        this.paths = paths;
    }

    public void setChangedItems(Set<String> items) {
        this.paths = items;
    }

    public void setIds(Set<String> ids) {
        this.paths = ids;
    }

    public Set<String> getPaths() {
        return paths;
    }

    public Set<String> getIds() {
        return paths;
    }
}
