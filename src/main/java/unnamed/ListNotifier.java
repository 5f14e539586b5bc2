package unnamed;

import androidx.media.DataInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Holds the video library between screens: the folder list of the last scan, the recently played records shown on
 * the Video tab, the group a list screen had open, the groups and selection a screen hands to the next one.
 */
public class ListNotifier {

    /** Told when a scan hands its folder list over while no screen's handler is registered. */
    public interface Listener {
        void onListChanged(List<MediaGroup> list);
    }

    private static List<MediaGroup> list;
    private static ArrayList<DataInfo> savedList;
    private static MediaGroup currentGroup;
    private static List<MediaGroup> pendingItems;
    private static List<MediaGroup> cachedItems;
    private static Set<String> selectedIds;
    private static Listener listener;

    public static synchronized void setListener(Listener l) {
        listener = l;
    }

    public static synchronized List<MediaGroup> getList() {
        return list;
    }

    public static synchronized void setList(List<MediaGroup> l) {
        list = l;
    }

    public static List<MediaGroup> getFolders() {
        return getList();
    }

    public static List<MediaGroup> getGroups() {
        return getList();
    }

    /** True once a scan has left a folder list here. */
    public static synchronized boolean isActive() {
        return list != null && !list.isEmpty();
    }

    /** A scan finished with no screen listening: keep its list and tell the listener. */
    public static void notifyList(List<MediaGroup> l) {
        Listener current;
        synchronized (ListNotifier.class) {
            list = l;
            current = listener;
        }
        if (current != null) {
            current.onListChanged(l);
        }
    }

    public static synchronized ArrayList<DataInfo> getSavedList() {
        return savedList;
    }

    public static synchronized void saveList(ArrayList<DataInfo> l) {
        savedList = l;
    }

    /** A played-media record was stored: replace the copy of the same file in the saved list. */
    public static synchronized void notifyUpdated(DataInfo info) {
        if (info == null || savedList == null) {
            return;
        }
        for (int i = 0; i < savedList.size(); i++) {
            DataInfo old = savedList.get(i);
            if (old.i == info.i || (old.j != null && old.j.equals(info.j))) {
                savedList.set(i, info);
                return;
            }
        }
    }

    public static synchronized MediaGroup getCurrentGroup() {
        return currentGroup;
    }

    public static synchronized void setCurrentGroup(MediaGroup group) {
        currentGroup = group;
    }

    /** Groups a screen leaves for the next one it opens. */
    public static synchronized void saveItems(List<MediaGroup> items) {
        pendingItems = items == null ? null : new ArrayList<>(items);
    }

    /** The groups left by saveItems, once; they stay readable through loadCachedItems. */
    public static synchronized List<MediaGroup> loadPendingItems() {
        List<MediaGroup> items = pendingItems;
        pendingItems = null;
        if (items != null) {
            cachedItems = items;
        }
        return items;
    }

    public static synchronized List<MediaGroup> loadCachedItems() {
        return cachedItems;
    }

    public static synchronized void saveSelectedIds(Set<String> ids) {
        selectedIds = ids == null ? null : new HashSet<>(ids);
    }

    public static synchronized Set<String> loadSelectedIds() {
        return selectedIds;
    }
}
