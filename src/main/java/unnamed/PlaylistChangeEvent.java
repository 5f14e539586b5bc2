package unnamed;

/** EventBus event: the videos of a playlist changed; reload says the list must be read again. */
public class PlaylistChangeEvent {
    public boolean reload;

    public PlaylistChangeEvent() {
    }

    public PlaylistChangeEvent(boolean reload) {
        this.reload = reload;
    }
}
