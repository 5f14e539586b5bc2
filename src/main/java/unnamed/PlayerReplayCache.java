package unnamed;

/**
 * Keeps the state of the video player (a {@link PlaylistEntry}) while the player hands over to
 * another screen, so that a new player can take up where the old one was.
 */
public class PlayerReplayCache {
    private static final PlayerReplayCache INSTANCE = new PlayerReplayCache();
    private PlaylistEntry entry;
    private long storedAt;

    public static PlayerReplayCache getInstance() {
        return INSTANCE;
    }

    public void store(PlaylistEntry entry) {
        this.entry = entry;
        this.storedAt = System.currentTimeMillis();
    }

    public PlaylistEntry getEntry() {
        return entry;
    }

    public void clear() {
        entry = null;
        storedAt = 0L;
    }

    /** Drops an entry nobody took up within a minute. */
    public void reset() {
        if (entry != null && System.currentTimeMillis() - storedAt > 60000L) {
            clear();
        }
    }
}
