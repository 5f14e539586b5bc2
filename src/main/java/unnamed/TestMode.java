package unnamed;

/**
 * Ad test mode, as set by AdsInitializer from its InitSettings: loaders then make no request.
 */
public class TestMode {
    public static boolean isEnabled() {
        return AdsInitializer.testMode;
    }
}
