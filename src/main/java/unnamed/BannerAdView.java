/*
 * Configures an ad view in one of two variants picked by the compact flag. The flag chooses the
 * layout resource and the boolean and 0/1 value passed to AdViewBase. Only the non-compact variant
 * broadcasts clicks: after the base click handling it posts an AdClickedEvent on the default
 * EventBus. Both variants report full-width, wrap-content layout params.
 */
package unnamed;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import maxplayer.mediaplayer.videoplayer.R;

public class BannerAdView extends AdViewBase<BannerAdView> {

    private boolean compact;

    public BannerAdView(boolean compact) {
        super(AdViewEvents.getInstance(), !compact, BannerAdView.layoutFor(compact), compact ? 1 : 0);
        this.compact = compact;
    }

    public static int layoutFor(boolean compact) {
        return compact ? R.layout.bf : R.layout.be;
    }

    public static FrameLayout.LayoutParams defaultLayoutParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return params;
    }

    public FrameLayout.LayoutParams getLayoutParams() {
        return BannerAdView.defaultLayoutParams();
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
        if (!compact) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new AdClickedEvent());
        }
    }
}
