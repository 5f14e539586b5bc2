package unnamed;

/** A screen that shows the progress of a page's downloads and can redraw it. */
public interface ProgressRefreshable {
    void refresh(String pageUrl, int what);
}
