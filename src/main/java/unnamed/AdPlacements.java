package unnamed;

/**
 * The ad view sources of the placements other than the banner.
 */
public final class AdPlacements {
    private static final AdViewEvents<AdOverlayView> OVERLAY = new AdViewEvents<>();
    /** The ad request of these placements. */
    public static AdRequestInfo requestInfo = AdRequestInfo.DEFAULT;

    private AdPlacements() {
    }

    /** Source of the small ad shown over the paused player. */
    public static AdViewEvents<AdOverlayView> getOverlayPlacement() {
        return OVERLAY;
    }
}
