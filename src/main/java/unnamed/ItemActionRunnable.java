package unnamed;

class ItemActionRunnable implements Runnable {
    final MenuClickListener outer;
    ItemActionRunnable(MenuClickListener outer) {
        this.outer = outer;
    }
    @Override
    public void run() {
        HistoryStore.getInstance().removeItem(outer.activity,
                outer.item);
        outer.activity.runOnUiThread(new RefreshRunnable(this));
    }
}
