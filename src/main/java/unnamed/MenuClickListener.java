/*
 * Handles the history popup by menu-item id offset: foreground tab, background tab, share, copy
 * URL, delete, and edit dialog. Delete is handed to TaskExecutor through ItemActionRunnable, while
 * the other branches run on the calling thread. Every branch returns true, so the click counts as
 * handled even for unknown ids.
 */
package unnamed;

import android.view.Menu;
import android.view.MenuItem;

import b.c.activity.ChromeActivity;

class MenuClickListener implements ConfigChangeHandler.OnMenuItemClickListener {
    /**
     * Package-visible because ItemActionRunnable and RefreshRunnable read activity and item
     * through this instance.
     */
    final ChromeActivity activity;
    final HistoryItem item;

    MenuClickListener(ChromeActivity activity, HistoryItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public boolean onMenuItemClick(final MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case Menu.NONE:
                activity.openUrl(TabOpener.Mode.FOREGROUND, item.getUrl());
                break;
            case Menu.NONE + 1:
                activity.openUrl(TabOpener.Mode.BACKGROUND, item.getUrl());
                break;
            case Menu.NONE + 2:
                new ShareHelper(activity).share(item.getUrl(), item.getTitle());
                break;
            case Menu.NONE + 3:
                LongPressHelper.copy(activity, item.getUrl());
                break;
            case Menu.NONE + 4:
                TaskExecutor.getInstance().execute(new ItemActionRunnable(this));
                break;
            case Menu.NONE + 5:
                MediaListFragment6.showEditDialog(activity, item);
                break;
            default:
                break;
        }
        return true;
    }
}
