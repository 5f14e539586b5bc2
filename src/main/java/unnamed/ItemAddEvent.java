package unnamed;

/** EventBus event: videos were added to the playlist with this id. */
public class ItemAddEvent {
    public final long playListId;

    public ItemAddEvent(long playListId) {
        this.playListId = playListId;
    }
}
