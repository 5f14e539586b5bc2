package unnamed;

/**
 * Settings of one InterstitialManager: the alternate one (splash) and the normal one (in-app)
 * each keep their own last-shown time and use their own minimum gap from AdConfigManager.
 */
class AdConfig2 {
    final boolean eagerInit;
    final AdRequestInfo ownerKey;
    final String prefKey;
    final String unitId;
    private final boolean alternate;

    AdConfig2(boolean alternate) {
        this.alternate = alternate;
        this.eagerInit = alternate;
        this.ownerKey = alternate ? InterstitialManager.requestType : InterstitialManager.defaultRequestType;
        this.prefKey = alternate ? "interstitial_alt_last_shown" : "interstitial_last_shown";
        this.unitId = this.ownerKey.getAdUnitPath();
    }

    /** A placement of its own: the normal minimum gap, its own last-shown time, loaded on demand. */
    AdConfig2(AdRequestInfo requestInfo, int type) {
        this.alternate = false;
        this.eagerInit = false;
        this.ownerKey = requestInfo;
        this.prefKey = "interstitial_last_shown_" + type + "_" + requestInfo.getPlacementId();
        this.unitId = requestInfo.getAdUnitPath();
    }

    /** Minutes after the first run before the first interstitial may show (remote "interval"). */
    long getIntervalMinutes() {
        return AdConfigManager.getInstance().getIntervalMillis();
    }

    /** Minimum gap between two shows: the remote limit, in seconds, as milliseconds. */
    long getTimeoutMillis() {
        return AdConfigManager.getInstance().getLimit(this.alternate) * 1000L;
    }
}
