package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.liulishuo.filedownloader.BaseDownloadTask;

import java.util.HashMap;
import java.util.HashSet;

/**
 * The downloads the engine is running, by file path. save/flush write the set of running paths,
 * so the app knows after a restart which downloads were under way.
 */
public class TaskRegistry {
    private static TaskRegistry instance;
    private final HashMap<String, BaseDownloadTask> tasks = new HashMap<>();

    public static synchronized TaskRegistry getInstance() {
        if (instance == null) {
            instance = new TaskRegistry();
        }
        return instance;
    }

    public synchronized void put(String path, BaseDownloadTask task) {
        tasks.put(path, task);
    }

    public synchronized void remove(String path) {
        tasks.remove(path);
    }

    public synchronized void save(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences("task_registry", Context.MODE_PRIVATE);
        prefs.edit().putStringSet("running", new HashSet<>(tasks.keySet())).apply();
    }

    public void flush(Context context) {
        save(context);
    }
}
