/*
 * Background half of deleting one history entry: it deletes the entry by URL from HistoryStore,
 * then posts a RefreshTask to the UI thread.
 */
package b.c.hd.activity;

import unnamed.HistoryItem;
import unnamed.HistoryStore;

class RemoveTask implements Runnable {

    final WebHistoryActivity activity;
    final HistoryItem item;

    RemoveTask(WebHistoryActivity webHistoryActivity, HistoryItem item) {
        activity = webHistoryActivity;
        this.item = item;
    }

    @Override
    public void run() {
        HistoryStore.getInstance().deleteEntry(this.activity, this.item.getUrl());
        // Adapter changes must happen on the UI thread, so the list update is handed off once the
        // store delete has finished.
        activity.runOnUiThread(new RefreshTask(this));
    }
}
