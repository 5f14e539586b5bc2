package unnamed;

/**
 * Counts full-screen ads shown in this process.
 */
public class AdShowStats {
    private static int shownCount;

    public static void recordShow() {
        shownCount++;
    }
}
