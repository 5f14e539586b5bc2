/*
 * UI-thread half of a history deletion: it drops the item from the activity's list and rebuilds
 * the options menu.
 */
package b.c.hd.activity;

class RefreshTask implements Runnable {

    final RemoveTask task;

    RefreshTask(RemoveTask removeTask) {
        task = removeTask;
    }

    @Override
    public void run() {
        task.activity.removeEntry(task.item);
        task.activity.invalidateOptionsMenu();
    }
}
