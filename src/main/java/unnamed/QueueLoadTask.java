/*
 * Captures the arguments of a queue load for a RemoteMediaClient and passes them on when run is
 * called, together with this task's tracker.
 */
package unnamed;

import com.google.android.gms.cast.MediaQueueItem;

import org.json.JSONObject;

final class QueueLoadTask extends BaseTask {
    final MediaQueueItem[] items;
    final int startIndex;
    final int endIndex;
    final long position;
    final JSONObject customData;
    final RemoteMediaClient session;

    QueueLoadTask(RemoteMediaClient session, MediaQueueItem[] items, int startIndex, int endIndex, long position, JSONObject customData) {
        super(session, false);
        this.items = items;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.position = position;
        this.customData = customData;
        this.session = session;
    }

    @Override
    protected final void run() {
        // The stored fields are forwarded unchanged in constructor order, after the tracker from
        // BaseTask.
        RemoteMediaClient.Y(session).V(this.getTracker(), this.items, this.startIndex, this.endIndex, this.position, this.customData);
    }
}
