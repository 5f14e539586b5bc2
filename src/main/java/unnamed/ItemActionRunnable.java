/*
 * Runs off the UI thread: it deletes the history entry stored under the menu item's URL, then
 * posts a RefreshRunnable back to the activity's UI thread.
 */
package unnamed;

class ItemActionRunnable implements Runnable {
    final MenuClickListener outer;
    ItemActionRunnable(MenuClickListener outer) {
        this.outer = outer;
    }
    @Override
    public void run() {
        HistoryStore.getInstance().deleteEntry(outer.activity,
                outer.item.getUrl());
        outer.activity.runOnUiThread(new RefreshRunnable(this));
    }
}
