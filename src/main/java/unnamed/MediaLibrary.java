package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.media.MediaInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The device's audio library: loads the audio files from MediaStore on a worker thread, keeps the
 * last result in memory (sorted as the songs list was last sorted) and tells the listeners.
 */
public class MediaLibrary {

    /** Audio at least this long (ms) counts as long audio: its played position is kept and resumed. */
    public static final long MIN_DURATION = 10 * 60 * 1000L;

    public interface MediaListener {
        void onMediaLoaded(ArrayList<MediaInfo> mediaInfos);

        void onLoadFinished();
    }

    private static final List<MediaListener> listeners = new ArrayList<>();
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static ArrayList<MediaInfo> cachedMedia;
    private static int sortMode = SharedPrefs.getInt2(StringDecoder.decode("", ""), 0);
    private static boolean sortDescending = SharedPrefs.getBoolean2(StringDecoder.decode("", ""), false);

    public static ArrayList<MediaInfo> getCachedMedia() {
        return cachedMedia;
    }

    public static void addMediaListener(MediaListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeMediaListener(MediaListener listener) {
        listeners.remove(listener);
    }

    public static void saveSort(int mode, boolean descending) {
        sortMode = mode;
        sortDescending = descending;
        if (cachedMedia != null) {
            MediaQueue.sortItemsBy(cachedMedia, sortMode, sortDescending);
        }
    }

    /** Loads the library again; the listener, if given, is added first. */
    public static void reload(MediaListener listener) {
        addMediaListener(listener);
        final Context context = ApplicationState.getAppContext();
        executor.execute(() -> {
            HashMap<String, MediaInfo> found = new HashMap<>();
            MediaFileUtils.scanAudioFiles(context, found, new MediaInfoDatabase(context), true, true,
                    new HashSet<String>(), 0, 0);
            ArrayList<MediaInfo> result = new ArrayList<>(found.values());
            MediaQueue.sortItemsBy(result, sortMode, sortDescending);
            mainHandler.post(() -> deliver(result));
        });
    }

    private static void deliver(ArrayList<MediaInfo> result) {
        cachedMedia = result;
        for (MediaListener listener : new ArrayList<>(listeners)) {
            listener.onMediaLoaded(result);
            listener.onLoadFinished();
        }
    }
}
