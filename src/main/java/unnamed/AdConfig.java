package unnamed;

/**
 * The app's built-in ad settings, passed to AppInitializer.initialize; AdConfigManager lets remote
 * values override each of them. Times are in seconds, interval in minutes.
 */
public class AdConfig {
    public boolean adsEnabled;
    public boolean bannerEnabled;
    public boolean interstitialEnabled;
    public int interval;
    public int delaySeconds;
    public int timeoutSeconds;
    public int expirySeconds;
    public int maxSeconds;
    public int limit;
    public int alternateLimit;
    public long sessionLimit;
    public int retryCount;
}
