package unnamed;

/** EventBus event: items were added to the playlist with this id. */
public class PlaylistChangedEvent {
    public final long playlistId;

    public PlaylistChangedEvent(long playlistId) {
        this.playlistId = playlistId;
    }
}
