package unnamed;

/**
 * After a click on a full-screen ad, loading is paused for a while (the cool-down), so that no
 * further ad is requested right after a click. Clicks within the window are counted too.
 */
public class AdCooldown {
    /** 30 minutes. */
    static final long COOLDOWN_MILLIS = 30 * 60 * 1000L;
    /** Clicks within one cool-down window after which ads stay off until it ends. */
    static final int CLICK_LIMIT = 2;

    private static long startedAt;
    private static int clicks;

    public static boolean isActive() {
        return startedAt > 0 && System.currentTimeMillis() - startedAt < COOLDOWN_MILLIS;
    }

    public static void start() {
        if (!isActive()) {
            clicks = 0;
        }
        startedAt = System.currentTimeMillis();
        clicks++;
    }

    public static void recordClick() {
        start();
    }

    public static boolean isLimitReached() {
        return isActive() && clicks >= CLICK_LIMIT;
    }
}
