package unnamed;

/** Told when an item it waits for (the player's ad overlay) is ready. */
public interface ItemCallback<T> {
    void onOverlayReady(T item);
}
