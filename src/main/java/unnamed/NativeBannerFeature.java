package unnamed;

import org.greenrobot.eventbus.EventBus;

import android.content.Context;

public final class NativeBannerFeature extends AdPlacement {
    public static final NativeBannerFeature INSTANCE = new NativeBannerFeature();

    private static Context appContext;
    private static boolean enabled = true;

    private NativeBannerFeature() {
        super(AdFormat.NATIVE_BANNER);
    }

    static {
        // Static initializers run in textual order, so INSTANCE already exists here. This sets a
        // cache size of 2 and posts AdEvent(2) on each listener event.
        NativeBannerFeature unit = INSTANCE;
        unit.setCacheSize(2);
        unit.setListener(new AdPlacementListener() {
            @Override
            public void onEvent(Context context) {
                EventBus.getDefault().post(new AdEvent(2));
            }
        });
    }

    @Override
    protected String getAdUnitId(Context context) {
        // Overwritten on every call, even when the ad mode gives no ad unit.
        appContext = context;

        // The ad unit is only handed out while the ad mode is 0
        if (AppSettings.getInstance(context).getAdMode() == 0) {
            return AdUnitIds.getDownloadNativeBanner(context);
        }

        return "";
    }

    @Override
    protected String getKey() {
        return "f_n_b";
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }
}
