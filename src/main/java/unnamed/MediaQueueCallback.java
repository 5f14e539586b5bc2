/*
 * Receives media queue events: errors, loaded items, inserted, removed, moved and updated items as
 * int arrays, and whole-queue changes such as load, clear, reset and failure.
 */
package unnamed;

import com.google.android.gms.cast.MediaError;
import com.google.android.gms.cast.MediaQueueItem;

import java.util.List;

public interface MediaQueueCallback {
    void onMediaError(MediaError mediaError);

    void onQueueItems(MediaQueueItem[] mediaQueueItems);

    void onItemsRemoved(int[] ints);

    void onItemsMoved(int[] ints, int newIndex);

    void onItemsInserted(int[] ints);

    /**
     * insertedItems and removedItems are raw Lists, so their element types go unchecked.
     */
    void onQueueChanged(List insertedItems, List removedItems, int headIndex);

    void onQueueUpdated();

    void onQueueLoaded();

    void onQueueCleared();

    void onItemsUpdated(int[] ints);

    void onMediaLoaded();

    void onQueueFailed();

    void onQueueReset();
}
