/*
 * Runs on the UI thread after a delete and tells the activity which item was removed.
 */
package unnamed;

class RefreshRunnable implements Runnable {
    final ItemActionRunnable outer;
    RefreshRunnable(ItemActionRunnable outer) {
        this.outer = outer;
    }
    @Override
    public void run() {
        outer.outer.activity.onItemRemoved(outer.outer.item);
    }
}
