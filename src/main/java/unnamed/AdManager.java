/*
 * A process-wide singleton that holds a banner container, an AdLoader and a lazily computed
 * anchored adaptive banner size. attachTo moves the loader's ad view into whichever container it
 * is given.
 */
package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdSize;

public class AdManager {
    private static AdManager sInstance;
    private ViewGroup container;
    private AdSize presenter;
    private AdLoader sizeConfig;
    private AdManager() {}

    public synchronized static AdManager getInstance() {
        if (sInstance == null) {
            sInstance = new AdManager();
        }
        return sInstance;
    }

    public ViewGroup getContainer() {
        return container;
    }

    /**
     * Computed once and cached in presenter. The width in pixels is divided by density and
     * truncated, so 1080 px at density 3.0 gives 360. Later calls return the cached size even if
     * the context or orientation has changed.
     */
    AdSize getAdSize(Context context) {
        if (presenter != null) {
            return presenter;
        }

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int adWidth = (int) (dm.widthPixels / dm.density);

        presenter = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
        return presenter;
    }

    public AdLoader getPresenter() {
        return sizeConfig;
    }

    /**
     * A null context yields 0, and otherwise the cached size is converted to pixels.
     */
    public int getAdHeight(Context context) {
        if (context == null) {
            return 0;
        }

        return getAdSize(context).getHeightInPixels(context);
    }

    public boolean hasPresenter() {
        return sizeConfig != null;
    }

    public boolean isPresenterShowing() {
        return sizeConfig != null && sizeConfig.isLoaded();
    }

    /**
     * Does nothing unless both an AdLoader and a container exist. The old parent and the target
     * are emptied first, so the ad view no longer sits in the old container.
     */
    public void attachTo(ViewGroup container) {
        if (sizeConfig != null && container != null) {
            ViewGroup parent = (ViewGroup) sizeConfig.getAdParent();
            if (parent != null) {
                parent.removeAllViews();
            }
            container.removeAllViews();
            sizeConfig.attachTo(container);
        }
    }

    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    public void setPresenter(AdLoader sizeConfig) {
        this.sizeConfig = sizeConfig;
    }
}
