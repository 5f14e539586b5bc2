/*
 * Overlay ad view that puts the loaded ad inside an inflated container with a close button,
 * dismisses through that button, and tears the container down on destroy or on an ad click.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import maxplayer.mediaplayer.videoplayer.R;

public class AdOverlayView extends AdViewBase<AdOverlayView> {

    private ViewGroup container = null;

    public AdOverlayView() {
        super(AdPlacements.getOverlayPlacement(), true, R.layout.iq, 1);
    }

    @Override
    protected void destroy() {
        // container is set only by wrapAdView; nulling it here also makes later close-button
        // clicks do nothing.
        if (container != null) {
            container.setVisibility(View.GONE);
            container.removeAllViews();
            container = null;
        }
        super.destroy();
    }

    @Override
    protected View wrapAdView(View adView) {
        final Context context = adView.getContext();
        container = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.ir, null);

        View closeButton = container.findViewById(R.id.i3);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (container != null) {
                    container.setVisibility(View.GONE);
                    AdOverlayView.this.dismiss();
                }
            }
        });

        // Width comes in pixels from a dimension resource, while height wraps the ad's content.
        int width = context.getResources().getDimensionPixelOffset(R.dimen.tz);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Index 0 draws the ad first, beneath the inflated close button.
        container.addView(adView, 0, layoutParams);
        return container;
    }

    @Override
    public void onAdClicked() {
        // Removes the container and releases adSource before the base click handling runs.
        destroy();
        adSource.release();
        super.onAdClicked();
    }
}
