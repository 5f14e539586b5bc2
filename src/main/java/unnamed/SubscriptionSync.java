package unnamed;

/**
 * Carries the store's subscription state into the user settings, where the ad code reads it
 * (premium user type 0 = free, with ads).
 */
public class SubscriptionSync {
    public static void sync(boolean subscribed) {
        UserSettings.getInstance(ApplicationState.getAppContext()).setPremiumUserType(subscribed ? 1 : 0);
    }
}
