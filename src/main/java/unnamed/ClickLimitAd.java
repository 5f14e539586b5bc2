/*
 * Base for ad wrappers that cap how many ad clicks count per calendar day and that report
 * paid-impression revenue. The click count and the day marker sit in RemoteConfigStore preferences
 * under fixed keys, so every subclass shares one counter. recordClick raises the count, and
 * checkClickLimit compares it with a remotely configured maximum, resetting it when the day
 * changes. Subclasses supply the key, the tag and the default enablement, while onLoadFailed
 * clears the loaded flag and passes a click-limit message to the listener.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.ads.AdValue;
import com.google.firebase.analytics.FirebaseAnalytics;

public abstract class ClickLimitAd {
    private int closePaidEventFlag;
    private String keySuffix;
    protected abstract String getAdKey(Context context);

    protected abstract String getAdTag();

    public abstract boolean isClickLimitDefault();

    /**
     * Returns true only when limiting is enabled, the stored day marker is today and today's count
     * has reached the maximum; with a maximum of 10, a count of 10 blocks and 9 does not.
     */
    protected boolean checkClickLimit(Context context) {
        if (!isClickLimitEnabled(context)) {
            return false;
        } else if (!TimeUtils.isSameDay(RemoteConfigStore.getPreferences(context).getLong("last_start_click_ad_time", 0L), System.currentTimeMillis())) {
            RemoteConfigStore.getPreferences(context).edit().putInt("have_click_ad_times", 0).apply();
            RemoteConfigStore.getPreferences(context).edit().putLong("last_start_click_ad_time", System.currentTimeMillis()).apply();

            return false;
        } else {
            int clickTimes = RemoteConfigStore.getPreferences(context).getInt("have_click_ad_times", 0);

            AdLogger.INSTANCE.log(context, this.getAdTag() + ":click times " + clickTimes);

            return clickTimes >= this.getMaxClickTimes(context);
        }
    }

    private boolean loaded;
    private LifecycleAdapter listener;

    /**
     * An empty suffix reads the global ad_click_times setting, and any other suffix reads the
     * value scoped to it; both default to 10.
     */
    private int getMaxClickTimes(Context context) {
        return TextUtils.isEmpty(this.getKeySuffix()) ? RemoteConfigStore.getInstance().getInt(context, "ad_click_times", 10) : RemoteConfigStore.getScopedInt(context, this.getKeySuffix(), "ad_click_times", 10);
    }

    private boolean isClickLimitEnabled(Context context) {
        return RemoteConfigStore.getScopedBoolean(context, this.getKeySuffix(), "is_support_click_limit", this.isClickLimitDefault());
    }

    /**
     * Leaves the day marker alone, so clicks recorded before the first checkClickLimit of a new
     * day are wiped by that check's reset.
     */
    protected void recordClick(Context context) {
        if (!this.isClickLimitEnabled(context))
            return;
        final int clickTimes = RemoteConfigStore.getPreferences(context).getInt("have_click_ad_times", 0) + 1;
        RemoteConfigStore.getPreferences(context).edit().putInt("have_click_ad_times", clickTimes).apply();
        AdLogger.INSTANCE.log(context, this.getAdTag() + ":set clicked times " + clickTimes);
    }

    protected final void onLoadFailed(Context context) {
        this.loaded = false;
        if (this.listener != null) {
            this.listener.onMessage("load failed,click limit!");
        }

        AdLogger.INSTANCE.log(context, this.getAdTag() + ":onAdFailedToLoad load failed,click limit!");
    }

    protected final boolean isLoaded() {
        return this.loaded;
    }

    protected final void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    protected final LifecycleAdapter getListener() {
        return this.listener;
    }

    public void setListener(LifecycleAdapter adCallback) {
        this.listener = adCallback;
    }

    public String getKeySuffix() {
        return this.keySuffix;
    }

    public ClickLimitAd() {
        this.closePaidEventFlag = -1;
        this.keySuffix = "";
    }

    /**
     * Maps AdValue precision codes 0 to 3 to their names; null or any other code yields Invalid.
     */
    private String getPrecisionName(Integer i) {

        String precision = "Invalid";

        if (i == null || i != 0) {
            if (i == null || i != 1) {
                if (i == null || i != 2) {
                    if (i != null && i == 3) {
                        precision  = "PRECISE";
                    }
                } else {
                    precision  = "PUBLISHER_PROVIDED";
                }
            } else {
                precision  = "ESTIMATED";
            }
        } else {
            precision  = "UNKNOWN";
        }

        return precision;
    }

    /**
     * The closePaidEvent setting is read once and cached in closePaidEventFlag, where -1 means not
     * yet read, and only 0 enables reporting. Any failure while building or sending the event is
     * caught and printed, so no exception reaches the caller.
     */
    protected final void reportPaidRevenue(Context context, AdValue adValue, String adId, String adNetwork, String adType) {
        try {
            if (closePaidEventFlag == -1) {
                closePaidEventFlag = RemoteConfigStore.getInstance().getInt(context, "closePaidEvent", 0);
            }

            if (closePaidEventFlag == 0) {
                Bundle bundle = new Bundle();
                // Converts micros to currency units: 1,500,000 micros gives 1.5.
                bundle.putDouble("value", (double)adValue.getValueMicros() / 1000000.0);
                bundle.putString("currency", "USD");
                bundle.putString("adUnitId", adId);
                bundle.putString("format", adType);
                bundle.putString("precisionType", this.getPrecisionName(adValue.getPrecisionType()));
                bundle.putString("adNetwork", adNetwork);
                FirebaseAnalytics.getInstance(context).logEvent("Ad_Impression_Revenue", bundle);

                AdLogger.INSTANCE.logRevenue(context, bundle);

                RevenueReporter.INSTANCE.report(context, bundle);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
