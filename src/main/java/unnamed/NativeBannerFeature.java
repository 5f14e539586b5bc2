package unnamed;

import org.greenrobot.eventbus.EventBus;

import android.content.Context;

import maxplayer.mediaplayer.videoplayer.R;

public final class NativeBannerFeature extends NativeBannerAdLoader {
    public static final NativeBannerFeature INSTANCE = new NativeBannerFeature();

    private static Context appContext;
    private static boolean enabled = true;

    private NativeBannerFeature() {
        // The native banner layout (icon, headline, body, call to action) the browser's home banner uses.
        super(R.layout.browser_home_ad);
    }

    static {
        // Static initializers run in textual order, so INSTANCE already exists here. This posts
        // AdEvent(2) each time a loaded ad has its view. The loader keeps one ad, so the decompiled
        // cache size of 2 (setCacheSize(2)) has no counterpart.
        NativeBannerFeature unit = INSTANCE;
        unit.setListener(new LifecycleAdapter() {
            @Override
            public void onAttach(Context context) {
                EventBus.getDefault().post(new AdEvent(2));
            }
        });
    }

    @Override
    protected String getAdKey(Context context) {
        // Overwritten on every call.
        appContext = context;

        // The decompiled code handed out AdUnitIds.getDownloadNativeBanner(context) while
        // AppSettings' ad mode was 0, and "" otherwise. Neither the getter nor the ad mode is in
        // the tree, so the unit id is hidden.
        return "";
    }

    @Override
    protected String getAdTag() {
        return "f_n_b";
    }

    @Override
    public boolean isClickLimitDefault() {
        return false;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
