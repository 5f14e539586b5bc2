/*
 * Declares the single optional feature ("additional_video_csi", version 1) and the array listing
 * it.
 */
package unnamed;

import com.google.android.gms.common.Feature;

final public class CsiFeatures {

    public static final Feature ADDITIONAL_VIDEO_CSI = new Feature("additional_video_csi", 1);

    public static final Feature[] ALL_FEATURES = {ADDITIONAL_VIDEO_CSI};

}
