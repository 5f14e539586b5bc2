package unnamed;

/**
 * Shared limits of loaded full-screen ads.
 */
public class AdSettings {
    /** A loaded ad older than this (4 hours) is no longer shown. */
    public static long maxAdAgeMillis = 4 * 60 * 60 * 1000L;
}
