package unnamed;

/**
 * Says whether full-screen ads are held back right now: ads switched off by the remote config, or
 * too many ad clicks within the cool-down window.
 */
public class AdFrequencyController {
    private static final AdFrequencyController INSTANCE = new AdFrequencyController();

    public static AdFrequencyController getInstance() {
        return INSTANCE;
    }

    public boolean isAdDisabled() {
        AdConfigManager configManager = AdConfigManager.getInstance();
        if (configManager != null && !configManager.isAdsEnabled()) {
            return true;
        }
        return AdCooldown.isLimitReached();
    }
}
