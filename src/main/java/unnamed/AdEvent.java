package unnamed;

/**
 * Posted on the event bus when an ad of the given kind has its view ready (2: the downloads
 * screen's native banner, NativeBannerFeature).
 */
public class AdEvent {
    public final int type;

    public AdEvent(int type) {
        this.type = type;
    }
}
