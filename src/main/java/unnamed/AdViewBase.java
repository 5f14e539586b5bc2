package unnamed;

import android.view.View;

/**
 * Base of the app's ad views (banner, player overlay): the source that hears them, whether the
 * view is the full-size one, its layout and its type. The view exists only once an ad has loaded
 * into it; subclasses wrap the loaded ad view in their own frame.
 */
public abstract class AdViewBase<T extends AdViewBase<T>> {
    protected final AdViewEvents<T> adSource;
    protected final boolean fullSize;
    protected final int layoutId;
    protected final int type;
    protected View view;

    protected AdViewBase(AdViewEvents<T> adSource, boolean fullSize, int layoutId, int type) {
        this.adSource = adSource;
        this.fullSize = fullSize;
        this.layoutId = layoutId;
        this.type = type;
    }

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public View getView() {
        return view;
    }

    public boolean isReady() {
        return view != null;
    }

    /** Puts the loaded ad view in this view's frame; the plain view has none. */
    protected View wrapAdView(View adView) {
        return adView;
    }

    /** Hides the view: its source's listeners hear that it stopped, then it is destroyed. */
    public void dismiss() {
        adSource.onStopped(self());
        destroy();
    }

    protected void destroy() {
        view = null;
    }

    /** Called when the user clicks the ad; subclasses add what a click does. */
    public void onAdClicked() {
    }
}
