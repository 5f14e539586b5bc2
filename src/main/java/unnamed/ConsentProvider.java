package unnamed;

/**
 * Supplied to AppInitializer.initialize by the Application: isGiven() is true when the user owns
 * the ad-free (VIP) upgrade, which switches the app's ads off.
 */
public interface ConsentProvider {
    boolean isGiven();
}
