package unnamed;

/**
 * EventBus event from the downloader hook: status 0 = url checked, 1/2 = download of the url not allowed
 * (1 when the url is on the white list).
 */
public class UrlStatusEvent {
    public String url;
    public int status;

    public UrlStatusEvent(String url, int status) {
        this.url = url;
        this.status = status;
    }
}
