package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Keeps a play list handed to a player screen under an id (the intent carries only the id): the items,
 * their title and the index to start at.
 */
public class PlaylistStore {
    private static final HashMap<Long, Entry> ENTRIES = new HashMap<>();

    private static final class Entry {
        final ArrayList list;
        final String title;
        final int index;

        Entry(ArrayList list, String title, int index) {
            this.list = list;
            this.title = title;
            this.index = index;
        }
    }

    public static synchronized void put(ArrayList list, String title, int index, long id) {
        ENTRIES.put(id, new Entry(list, title, index));
    }

    public static synchronized ArrayList getMediaList(long id) {
        Entry e = ENTRIES.get(id);
        return e == null ? null : e.list;
    }

    public static synchronized String getTitle(long id) {
        Entry e = ENTRIES.get(id);
        return e == null ? null : e.title;
    }
}
