/*
 * Worker-thread half of a rename. It replaces the stored entry found by the original URL with the
 * edited item, then posts RenameRefreshRunnable to the UI thread.
 */
package unnamed;

class RenameTask implements Runnable {
    final RenameClickListener outer;
    final HistoryItem updated;

    RenameTask(RenameClickListener outer, HistoryItem updated) {
        this.outer = outer;
        this.updated = updated;
    }
    @Override
    public void run() {
        HistoryStore.getInstance().updateItem(outer.activity,
                outer.item.getUrl(),updated);
        outer.activity.runOnUiThread(new RenameRefreshRunnable(this));
    }
}
