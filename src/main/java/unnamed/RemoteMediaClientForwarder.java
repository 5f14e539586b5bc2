/*
 * Relays Cast media and queue events from a MediaQueueCallback to the owning CastSession2. Queue,
 * item and media-error events go to the client's listeners only; suspend, resume and ending events
 * go first to the session callbacks and then to the listeners. Status updates and session changes
 * first copy ad-break data from the client's ad-break helper into the current media status and
 * media info, and a session change also refreshes the client's state before anyone is notified. A
 * session stop reaches the listeners only.
 */
package unnamed;

import com.google.android.gms.cast.AdBreakInfo;
import com.google.android.gms.cast.MediaError;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;

import java.util.List;

/**
 * Forwards media status and queue events to the client's session callbacks and listeners.
 */
final class RemoteMediaClientForwarder implements MediaQueueCallback {

    /**
     * The session whose listener list and session callbacks receive every forwarded event.
     */
    final CastSession2 client;

    RemoteMediaClientForwarder(CastSession2 client, ForwarderAccess access) {
        this.client = client;
    }

    /**
     * Does nothing when the client has no ad-break helper or no current media status. Otherwise
     * the helper's result for that status is applied to the status first, and the helper's
     * ad-break list is then applied to the media info when one exists.
     */
    private final void applyAdBreaks() {
        CastSession2 client = this.client;
        if (CastSession2.getAdBreakHelper(client) != null) {
            MediaStatus m = client.getMediaStatus();
            if (m != null) {
                m.R().a(CastSession2.getAdBreakHelper(client).buildAdBreakStatus(m));
                List<AdBreakInfo> p = CastSession2.getAdBreakHelper(client).getAdBreakInfos(m);
                MediaInfo i = client.getMediaInfo();
                if (i != null) {
                    i.L().a(p);
                }
            }
        }
    }

    /**
     * Listeners are called in list order on the calling thread; an exception from one stops
     * delivery to the rest.
     */
    @Override
    public final void onMediaError(MediaError mediaError) {
        for (CastSession2.Listener listener : client.listeners) {
            listener.onMediaError(mediaError);
        }
    }

    @Override
    public final void onQueueItems(MediaQueueItem[] mediaQueueItems) {
        for (CastSession2.Listener listener : client.listeners) {
            listener.onQueueItems(mediaQueueItems);
        }
    }

    @Override
    public final void onItemsRemoved(int[] ids) {
        for (CastSession2.Listener listener : client.listeners) {
            listener.onItemsRemoved(ids);
        }
    }

    @Override
    public final void onItemsMoved(int[] ids, int insertBefore) {
        for (CastSession2.Listener listener : client.listeners) {
            listener.onItemsMoved(ids, insertBefore);
        }
    }

    @Override
    public final void onItemsInserted(int[] ids) {
        for (CastSession2.Listener listener : client.listeners) {
            listener.onItemsInserted(ids);
        }
    }

    @Override
    public final void onQueueChanged(List oldItems, List newItems, int changeType) {
        for (CastSession2.Listener listener : client.listeners) {
            listener.onQueueChanged(oldItems, newItems, changeType);
        }
    }

    /**
     * Session callbacks hear of the ending before the listeners do.
     */
    @Override
    public final void onSessionEnding() {
        for (CastSession2.SessionCallback sessionCallback : CastSession2.getSessionCallbacks(client)) {
            sessionCallback.onSessionEnding();
        }

        for (CastSession2.Listener listener : client.listeners) {
            listener.onSessionEnding();
        }
    }

    @Override
    public final void onStatusUpdated() {
        // Ad-break data is applied before callbacks run, so anything they read from the status
        // already includes it.
        applyAdBreaks();
        for (CastSession2.SessionCallback sessionCallback : CastSession2.getSessionCallbacks(client)) {
            sessionCallback.onStatusUpdated();
        }

        for (CastSession2.Listener listener : client.listeners) {
            listener.onStatusUpdated();
        }
    }

    @Override
    public final void onSessionSuspended() {
        for (CastSession2.SessionCallback sessionCallback : CastSession2.getSessionCallbacks(client)) {
            sessionCallback.onSessionSuspended();
        }

        for (CastSession2.Listener listener : client.listeners) {
            listener.onSessionSuspended();
        }
    }

    @Override
    public final void onItemsUpdated(int[] ids) {
        for (CastSession2.Listener listener : client.listeners) {
            listener.onItemsUpdated(ids);
        }
    }

    @Override
    public final void onSessionResumed() {
        for (CastSession2.SessionCallback sessionCallback : CastSession2.getSessionCallbacks(client)) {
            sessionCallback.onSessionResumed();
        }
        for (CastSession2.Listener listener : client.listeners) {
            listener.onSessionResumed();
        }
    }

    /**
     * Unlike the other session events, a stop is not passed to the session callbacks.
     */
    @Override
    public final void onSessionStopped() {
        for (CastSession2.Listener listener : client.listeners) {
            listener.onSessionStopped();
        }
    }

    @Override
    public final void onSessionChanged() {
        // Ad breaks are applied and the client state refreshed before notification, so callbacks
        // and listeners see the new session's data.
        applyAdBreaks();
        CastSession2.refreshState(client);
        for (CastSession2.SessionCallback sessionCallback : CastSession2.getSessionCallbacks(client)) {
            sessionCallback.onSessionChanged();
        }

        for (CastSession2.Listener listener : client.listeners) {
            listener.onSessionChanged();
        }
    }
}
