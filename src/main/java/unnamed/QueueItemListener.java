package unnamed;

/** Told when the play queue shown by PlayQueueAdapter changed (an item was removed or played). */
public interface QueueItemListener {
    void onItemChanged(int position);
}
