package unnamed;

/**
 * The app's feature switches. They came from the remote configuration, which is not fetched here, so each
 * switch keeps its default: off. Nothing is bought (billing answers unpaid), so VIP and trial are off too.
 */
public final class FeatureFlags {
    private FeatureFlags() {
    }

    public static boolean isEnabled() {
        return false;
    }

    public static boolean isVip() {
        return false;
    }

    public static boolean isVipFlowEnabled() {
        return false;
    }

    public static boolean isTrialMode() {
        return false;
    }

    public static boolean isTrialEnabled() {
        return false;
    }

    public static boolean isPipDefault() {
        return false;
    }

    public static boolean isLoopModeDefault() {
        return false;
    }

    public static boolean shouldShowHdrHint() {
        return false;
    }
}
