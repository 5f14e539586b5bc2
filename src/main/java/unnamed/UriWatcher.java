/*
 * Reports media store changes in batches. One ContentObserver is registered for both the video and
 * audio external collections, including their descendants. Each change adds its uri to a set and
 * restarts one delayed Runnable, so the listener gets the gathered set only once no change has
 * come for delayMillis. All of this runs on the main looper's handler, which the changed set
 * relies on.
 */
package unnamed;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.HashSet;
import java.util.Set;

/**
 * Watches the device's media store while started and reports the changed uris to its listener,
 * gathered over a quiet period (a burst of changes gives one report).
 */
public class UriWatcher {
    private final Context context;
    private final Listener listener;
    private final long delayMillis;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<Uri> changed = new HashSet<>();
    /**
     * The set is copied and then cleared before the listener runs, so the listener owns its
     * snapshot and new changes start a fresh batch.
     */
    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            Set<Uri> uris = new HashSet<>(changed);
            changed.clear();
            listener.onUrisChanged(uris);
        }
    };
    private final ContentObserver observer = new ContentObserver(handler) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            // A change without a uri still restarts the timer, so a burst of such changes can end
            // in a report with an empty set.
            if (uri != null) {
                changed.add(uri);
            }
            // Removing the pending report before posting pushes it back on every change. With a
            // 500 ms delay and changes at 0, 300 and 600 ms, a single report runs at 1100 ms.
            handler.removeCallbacks(report);
            handler.postDelayed(report, delayMillis);
        }
    };
    private boolean started;

    public UriWatcher(Context context, Listener listener, long delayMillis) {
        // The application context is kept, so the watcher does not hold on to the context it was
        // given.
        this.context = context.getApplicationContext();
        this.listener = listener;
        this.delayMillis = delayMillis;
    }

    public void start() {
        // The started flag makes repeated start and stop calls no-ops, so the observer is never
        // registered twice.
        if (started) {
            return;
        }
        started = true;
        context.getContentResolver().registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, observer);
        context.getContentResolver().registerContentObserver(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, true, observer);
    }

    public void stop() {
        if (!started) {
            return;
        }
        started = false;
        // The one observer was registered for both collections, and this single call removes both
        // registrations.
        context.getContentResolver().unregisterContentObserver(observer);
        // A report that is still pending is dropped together with the uris it would have carried.
        handler.removeCallbacks(report);
        changed.clear();
    }

    public interface Listener {
        void onUrisChanged(Set<Uri> uris);
    }
}
