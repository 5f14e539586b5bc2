package unnamed;

/**
 * One entry of the browser history: the page's URL and title, when it was visited (ms), the icon
 * shown beside it and its kind.
 */
public class HistoryItem {

    private String url = "";
    private String title = "";
    private long time;
    private int icon;
    private String type = "";

    public HistoryItem() {
    }

    public HistoryItem(String url, String title) {
        this.url = url;
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setType(String type) {
        this.type = type;
    }

    /** "time" for a date header row of the history list, "" for a visited page. */
    public String getType() {
        return type;
    }
}
