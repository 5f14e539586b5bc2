/*
 * Builds a framed close button for an interstitial overlay and reports taps to a CloseListener.
 * The button's icon, padding and size come from CloseButtonSpec and from flag values read through
 * AdFlagsHolder. The constructor picks the icon through applyCloseIcon, sizes and centres the
 * button, then starts a fade-in when the duration flag read from zzbci.zzbb is positive.
 * setCloseHidden reads that same flag to decide whether a running fade must be stopped.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.google.android.gms.internal.ads.zzbca;
import com.google.android.gms.internal.ads.zzbci;
import com.google.android.gms.internal.ads.zzcam;
import com.google.android.gms.internal.ads.zzcat;

/**
 * View that renders the interstitial close button and forwards clicks on it.
 */
public final class InterstitialCloseButton extends FrameLayout implements View.OnClickListener {
    /** The button that closes the overlay. */
    private final ImageButton closeButton;

    /** Listener to handle clicks on the close button. */
    private final CloseListener listener;

    public InterstitialCloseButton(Context context, CloseButtonSpec params, CloseListener listener) {
        super(context);
        this.listener = listener;
        // The frame and the inner button both register this listener, so a tap on the frame
        // outside the button also reaches the CloseListener.
        setOnClickListener(this);

        closeButton = new ImageButton(context);
        applyCloseIcon();
        // A background colour of 0 is fully transparent, so only the icon is drawn.
        closeButton.setBackgroundColor(0);
        closeButton.setOnClickListener(this);
        AdClientSingleton.util();
        int leftPadding = zzcam.zzx(context, params.leftPadding);
        AdClientSingleton.util();
        int topPadding = zzcam.zzx(context, 0);
        AdClientSingleton.util();
        int rightPadding = zzcam.zzx(context, params.rightPadding);
        AdClientSingleton.util();
        int bottomPadding = zzcam.zzx(context, params.bottomPadding);
        closeButton.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
        closeButton.setContentDescription("Interstitial close button");
        AdClientSingleton.util();
        // Width covers the icon size plus both side paddings, and height covers the size plus the
        // bottom padding, since the top padding is 0. For example, size 32 with left 4, right 4
        // and bottom 6 gives 40 by 38 before zzcam.zzx converts the values.
        int buttonWidth = zzcam.zzx(context, params.size + params.leftPadding + params.rightPadding);
        AdClientSingleton.util();
        int buttonHeight = zzcam.zzx(context, params.size + params.bottomPadding);
        // Gravity 17 is Gravity.CENTER, so the button is centred inside the frame.
        LayoutParams layoutParams = new LayoutParams(buttonWidth, buttonHeight, 17);
        addView(closeButton, layoutParams);

        long fadeDuration = ((Long) AdFlagsHolder.getReader().zzb(zzbci.zzbb)).longValue();
        // With a non-positive duration the button stays fully opaque and is not animated; it has
        // already been added to the frame by this point.
        if (fadeDuration <= 0L) {
            return;
        }
        boolean useFadeListener = ((Boolean) AdFlagsHolder.getReader().zzb(zzbci.zzbc)).booleanValue();
        FadeInListener animationListener = null;
        if (useFadeListener) {
            animationListener = new FadeInListener(this);
        }
        // The alpha starts at 0 and rises to 1 over fadeDuration milliseconds. A FadeInListener is
        // attached only when the zzbc flag is true; otherwise the listener is null.
        closeButton.setAlpha(0.0f);
        closeButton.animate().alpha(1.0f).setDuration(fadeDuration).setListener(animationListener);
    }

    /**
     * Gives code in the same package access to the private button.
     */
    static ImageButton getCloseButton(InterstitialCloseButton button) {
        return button.closeButton;
    }

    /**
     * Applies the configured icon to the close button.
     *
     * The "white" and "black" settings select a bundled asset; anything else falls back to the
     * platform dialog button.
     */
    private final void applyCloseIcon() {
        String setting = (String) AdFlagsHolder.getReader().zzb(zzbci.zzba);
        if (!PlatformVersions.isSupported() || TextUtils.isEmpty(setting)) {
            closeButton.setImageResource(android.R.drawable.btn_dialog);
            return;
        }
        if ("default".equals(setting)) {
            closeButton.setImageResource(android.R.drawable.btn_dialog);
            return;
        }
        Resources resource = AdRuntime.getResourceSource().zzd();
        if (resource == null) {
            closeButton.setImageResource(android.R.drawable.btn_dialog);
            return;
        }
        Drawable selectedDrawable = null;
        try {
            if ("white".equals(setting)) {
                selectedDrawable = resource.getDrawable(CloseIcons.white);
            } else if ("black".equals(setting)) {
                selectedDrawable = resource.getDrawable(CloseIcons.black);
            }
        } catch (Resources.NotFoundException err) {
            zzcat.zze("Close button resource not found, falling back to default.");
        }
        // The drawable is still null for a setting other than white or black, or when the resource
        // was not found; both cases fall back to the platform dialog icon.
        if (selectedDrawable != null) {
            closeButton.setImageDrawable(selectedDrawable);
            closeButton.setScaleType(ImageView.ScaleType.CENTER);
        } else {
            closeButton.setImageResource(android.R.drawable.btn_dialog);
        }
    }

    /**
     * Sets whether the close button should be visible.
     *
     * @param isHidden {@code true} will hide the button, {@code false} will show it.
     */
    public final void setCloseHidden(boolean isHidden) {
        if (!isHidden) {
            closeButton.setVisibility(View.VISIBLE);
            return;
        }
        closeButton.setVisibility(View.GONE);
        // The flag is read again on each call. When fading is off there is no animation to stop,
        // so the method ends here.
        if (((Long) AdFlagsHolder.getReader().zzb(zzbci.zzbb)).longValue() <= 0L) {
            return;
        }
        closeButton.animate().cancel();
        closeButton.clearAnimation();
    }

    @Override
    public final void onClick(View v) {
        // Clicks are ignored when no listener was supplied.
        if (listener != null) {
            listener.zzj();
        }
    }
}
