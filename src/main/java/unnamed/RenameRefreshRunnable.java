/*
 * Posted to the UI thread once a rename is stored so the activity reloads its list.
 */
package unnamed;

class RenameRefreshRunnable implements Runnable {
    final RenameTask outer;
    RenameRefreshRunnable(RenameTask outer) {
        this.outer = outer;
    }
    @Override
    public void run() {
        outer.outer.activity.reloadItems();
    }
}
