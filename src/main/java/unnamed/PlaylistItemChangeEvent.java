package unnamed;

/** EventBus event: the songs of a music playlist changed; reload says the playlists must be read again. */
public class PlaylistItemChangeEvent {
    public boolean reload;

    public PlaylistItemChangeEvent() {
    }

    public PlaylistItemChangeEvent(boolean reload) {
        this.reload = reload;
    }
}
