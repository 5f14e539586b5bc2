package unnamed;

/**
 * Posted on the EventBus when a site of the download-tips sheet is tapped: the site's address and
 * whether it opens in a new tab.
 */
public class ItemClickEvent {
    public final String url;
    public final boolean newTab;

    public ItemClickEvent(String url, boolean newTab) {
        this.url = url;
        this.newTab = newTab;
    }
}
