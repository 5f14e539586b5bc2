package unnamed;

/** EventBus event: a video list switched its layout (list / grid / full title); key names the list that did it. */
public class LayoutChangeEvent {
    public final int layoutType;
    public final String key;

    public LayoutChangeEvent(int layoutType, String key) {
        this.layoutType = layoutType;
        this.key = key;
    }
}
