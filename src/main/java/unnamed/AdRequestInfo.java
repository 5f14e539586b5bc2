package unnamed;

import java.util.LinkedList;
import java.util.Queue;

/**
 * One ad placement: its unit id(s) and the placement name used in reports. A loader takes a fresh
 * queue of the unit ids (comma-separated in the path) and tries them in order.
 */
public class AdRequestInfo {
    public static final AdRequestInfo DEFAULT = new AdRequestInfo("", "");

    private final String adUnitPath;
    private final String placementId;

    public AdRequestInfo(String adUnitPath, String placementId) {
        this.adUnitPath = adUnitPath;
        this.placementId = placementId;
    }

    /** A placement like base, with its own unit path and name where they are given (not empty). */
    public static AdRequestInfo derive(AdRequestInfo base, String adUnitPath, String placementId) {
        return new AdRequestInfo(adUnitPath == null || adUnitPath.isEmpty() ? base.adUnitPath : adUnitPath,
                placementId == null || placementId.isEmpty() ? base.placementId : placementId);
    }

    public String getAdUnitPath() {
        return this.adUnitPath;
    }

    public String getPlacementId() {
        return this.placementId;
    }

    public Queue<String> getUnitQueue() {
        Queue<String> queue = new LinkedList<>();
        if (this.adUnitPath != null) {
            for (String unit : this.adUnitPath.split(",")) {
                queue.add(unit.trim());
            }
        }
        return queue;
    }
}
