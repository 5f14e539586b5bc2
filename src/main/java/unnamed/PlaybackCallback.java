package unnamed;

/** Told when the file browser dialog closes: whether to hear of it, and the dismissal. */
public interface PlaybackCallback {
    boolean shouldNotify();

    void onDismissed(int result);
}
