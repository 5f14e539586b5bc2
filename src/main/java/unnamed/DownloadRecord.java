/*
 * Serializable holder for a download URL, a priority and a timestamp, with fixed static bounds of
 * 10000 (max) and 1000 (min).
 */
package unnamed;

import java.io.Serializable;

public class DownloadRecord implements Serializable {

    private String url;

    private int priority;

    private long timestamp;

    public DownloadRecord() {
    }

    /**
     * Goes through the setters, so a subclass that overrides them also sees values passed here.
     */
    public DownloadRecord(String url, int priority, long timestamp) {
        setUrl(url);
        setPriority(priority);
        setTimestamp(timestamp);
    }

    public static int getMaxCount() {
        return 10000;
    }

    public static int getMinCount() {
        return 1000;
    }

    public String getUrl() {
        return url;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getPriority() {
        return priority;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
