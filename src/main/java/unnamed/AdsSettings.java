package unnamed;

/**
 * Whether the ad configuration is in use (set by AdsInitializer.setupRemoteConfig).
 */
public class AdsSettings {
    private static final AdsSettings INSTANCE = new AdsSettings();
    private boolean enabled;

    public static AdsSettings getInstance() {
        return INSTANCE;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return this.enabled;
    }
}
