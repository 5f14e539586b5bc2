/*
 * Supplies ad unit identifiers for each ad format. Every format getter first asks PolicyGate
 * whether the context is blocked and returns an empty string if so; otherwise it passes a fixed
 * unit string to a format-specific resolver and returns that resolver's result. The publisher id
 * ignores the context.
 */
package unnamed;

import android.content.Context;

public class AdUnitIds {
    public static String getPublisherId(Context ctx) {
        return "pub-0000000000000000";
    }

    public static String getBannerId(Context ctx) {
        // A blocked context yields an empty string rather than null, so callers need an emptiness
        // check, not a null check.
        if (PolicyGate.isBlocked(ctx)) {
            return "";
        }
        return new BannerUnitId(ctx, "ca-app-pub-0000000000000000/0000000001").resolve();
    }

    public static String getRewardId(Context ctx) {
        if (PolicyGate.isBlocked(ctx)) {
            return "";
        }
        return new InterstitialUnitId(ctx, "ca-app-pub-0000000000000000/0000000002").resolve();
    }

    public static String getInterstitialId(Context ctx) {
        if (PolicyGate.isBlocked(ctx)) {
            return "";
        }
        return new NativeUnitId(ctx, "ca-app-pub-0000000000000000/0000000003").resolve();
    }

    public static String getAppOpenId(Context ctx) {
        if (PolicyGate.isBlocked(ctx)) {
            return "";
        }
        return new NativeUnitId(ctx, "ca-app-pub-0000000000000000/0000000004").resolve();
    }
}
