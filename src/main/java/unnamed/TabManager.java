package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The browser's open tabs in order, and which one is shown.
 */
public class TabManager {
    private final List<TabState> tabs = new ArrayList<>();
    private int currentIndex = -1;

    public int getTabCount() {
        return tabs.size();
    }

    /** The tab at the position, null outside the list. */
    public TabState getTab(int index) {
        if (index < 0 || index >= tabs.size()) {
            return null;
        }
        return tabs.get(index);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public TabState getCurrentTab() {
        return getTab(currentIndex);
    }

    public int indexOf(TabState tab) {
        return tabs.indexOf(tab);
    }

    /** Adds the tab at the end and makes it the current one. */
    public void add(TabState tab) {
        tabs.add(tab);
        currentIndex = tabs.size() - 1;
    }

    public void setCurrentIndex(int index) {
        this.currentIndex = index;
    }

    /**
     * Removes the tab; the current index keeps pointing at the same tab, or at its neighbour when the
     * current tab was removed (-1 once none is left).
     */
    public void remove(TabState tab) {
        int index = tabs.indexOf(tab);
        if (index < 0) {
            return;
        }
        tabs.remove(index);
        if (index < currentIndex || currentIndex >= tabs.size()) {
            currentIndex--;
        }
    }
}
