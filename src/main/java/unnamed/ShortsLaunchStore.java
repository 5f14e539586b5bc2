package unnamed;

/** Hands a {@link ShortsLaunchData} to the shorts player that is being opened (too large for the intent). */
public class ShortsLaunchStore {
    private static final ShortsLaunchStore INSTANCE = new ShortsLaunchStore();

    private ShortsLaunchData data;
    private long openedAt;

    public static ShortsLaunchStore getInstance() {
        return INSTANCE;
    }

    public ShortsLaunchData getData() {
        return data;
    }

    public void clear() {
        data = null;
    }

    /** Notes when the shorts player was last opened. */
    public void markOpened() {
        openedAt = System.currentTimeMillis();
    }
}
