/*
 * One shared instance maps download ids to priorities; every access holds the instance lock.
 * getPriorityIds returns a new sorted list on each call, so callers never hold the live map.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Priority of each running download id (99 while waiting or done, 100 while receiving bytes).
 */
public class PriorityTaskManager {
    private static PriorityTaskManager instance;
    private final LinkedHashMap<Integer, Integer> priorities = new LinkedHashMap<>();

    /**
     * Creates the instance on first use, under the class lock.
     */
    public static synchronized PriorityTaskManager getInstance(Context context) {
        if (instance == null) {
            instance = new PriorityTaskManager();
        }
        return instance;
    }

    public synchronized void updatePriority(Context context, int id, int priority) {
        // Putting an id again replaces its priority but keeps its first insertion position.
        priorities.put(id, priority);
    }

    public synchronized void removeTask(Context context, int id) {
        priorities.remove(id);
    }

    /** The ids held, highest priority first. */
    public synchronized ArrayList<Integer> getPriorityIds(Context context) {
        ArrayList<Map.Entry<Integer, Integer>> entries = new ArrayList<>(priorities.entrySet());
        // The sort is stable, so ties keep insertion order: 5→99, 7→100, 3→99 gives 7, 5, 3.
        entries.sort((a, b) -> b.getValue() - a.getValue());
        ArrayList<Integer> ids = new ArrayList<>();
        for (Map.Entry<Integer, Integer> entry : entries) {
            ids.add(entry.getKey());
        }
        return ids;
    }
}
