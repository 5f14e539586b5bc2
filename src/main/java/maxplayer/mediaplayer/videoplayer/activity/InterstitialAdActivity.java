/*
 * Customizes the ad library's interstitial screen. It picks a layout, keeps the close button and
 * countdown below the status bar, hides a blank description, runs an optional close countdown and
 * hides the status bar. onCreate sets up immersive mode. setCloseButton captures the views, and
 * onAdShow starts CountDownCoroutine on the lifecycle scope, which later reveals the close button.
 * onAdReady and onPause set flags that onResume checks before calling onReturnFromAd.
 */
package maxplayer.mediaplayer.videoplayer.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.lifecycle.LifecycleOwnerKt;

import com.google.android.gms.ads.AdCool;

import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import maxplayer.mediaplayer.videoplayer.R;

import unnamed.DisplayUtils;
import unnamed.StringLookup;

public final class InterstitialAdActivity extends com.google.android.gms.ads.ad.full.InterstitialAdActivity {

    /**
     * Read by CountDownCoroutine through getCloseButton once the count ends.
     */
    private View closeButton;
    private TextView countDownView;
    /**
     * Extra top margin in pixels, computed on first use as 24 dp; zero means not yet computed.
     */
    private int topInset;
    /**
     * Makes enterImmersive run once; reset in onCreate and onDestroy.
     */
    private boolean immersiveApplied;
    /**
     * Set when the ad is ready; together with paused it triggers onReturnFromAd on resume.
     */
    private boolean adShown;
    private boolean paused;
    /**
     * When true, selects the app-open layout and skips the countdown.
     */
    private boolean useAppOpenLayout;

    /**
     * Static accessor letting CountDownCoroutine reach the private field.
     */
    public static final View getCloseButton(InterstitialAdActivity activity) {
        return activity.closeButton;
    }

    @Override
    protected int getLayoutId() {
        return useAppOpenLayout ? R.layout.layout_custom_fullscreen_ad_ao : R.layout.layout_custom_fullscreen_ad;
    }

    @Override
    protected void onAdReady() {
        super.onAdReady();
        adShown = true;
    }

    @Override
    protected void setCloseButton(View view) {
        super.setCloseButton(view);
        // Both views are looked up inside the given view; a null view clears them, and
        // applyTopInset then ignores them.
        closeButton = view != null ? view.findViewById(R.id.adc_close_ad) : null;
        countDownView = view != null ? view.findViewById(R.id.count_down_tv) : null;
        applyTopInset(closeButton);
        applyTopInset(countDownView);
    }

    @Override
    protected View wrapWithBackground(View adContent) {
        // The description is checked before the base class wraps the content; blank text hides it.
        TextView descView = adContent != null ? adContent.findViewById(R.id.admob_native_desc) : null;
        hideIfEmpty(descView);
        View wrapped = super.wrapWithBackground(adContent);
        return wrapped;
    }

    @Override
    protected void onAdShow() {
        super.onAdShow();
        // The app-open layout skips the countdown, leaving the close button as the base class set
        // it.
        if (useAppOpenLayout) {
            return;
        }

        Ref.IntRef counter = new Ref.IntRef();
        // Seconds come from remote config, defaulting to 5; zero or negative disables the
        // countdown.
        counter.element = AdCool.getRemoteConfig().getInt(StringLookup.resolve("", ""), 5);
        if (counter.element <= 0) {
            return;
        }

        TextView countDownView = this.countDownView;
        if (countDownView == null) {
            return;
        }

        View closeButton = this.closeButton;
        if (closeButton != null) {
            // INVISIBLE rather than GONE keeps the button's space, so revealing it later does not
            // shift other views.
            closeButton.setVisibility(View.INVISIBLE);
        }
        countDownView.setText(String.valueOf(counter.element));
        countDownView.setVisibility(View.VISIBLE);

        // Launching on the lifecycle scope cancels the countdown when the activity is destroyed.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new CountDownCoroutine(counter, countDownView, this, null));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Window window = getWindow();
        if (window != null) {
            window.getDecorView();
        }
        super.onCreate(savedInstanceState);
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        // Cleared so enterImmersive applies its settings to this newly created window.
        immersiveApplied = false;
        enterImmersive();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        immersiveApplied = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks that the activity left the foreground, for the check in onResume.
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from another screen after the ad was shown closes it
        if (adShown && paused) {
            onReturnFromAd();
        }
        // Cleared so a later resume without a pause does not repeat the return handling.
        paused = false;
    }

    private final void applyTopInset(View view) {
        if (view == null) {
            return;
        }
        // Computed once and reused by every view's listener.
        if (topInset == 0) {
            topInset = DisplayUtils.dpToPx(this, 24.0f);
        }
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            WindowInsetsCompat compat = insets;
            Insets statusInsets = compat.getInsets(WindowInsetsCompat.Type.statusBars());
            ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
            // The view's params must support margins; null params skip the update. Example: a 48
            // px status bar plus 24 dp at density 2 (48 px) gives a 96 px margin.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layoutParams;
            if (params != null) {
                params.topMargin = statusInsets.top + topInset;
                v.setLayoutParams(params);
            }
            return compat;
        });
    }

    private static final void hideIfEmpty(TextView view) {
        if (view == null) {
            return;
        }
        CharSequence text = view.getText();
        // Whitespace-only text counts as blank; null text leaves the view visible.
        if (text != null && StringsKt.isBlank(text)) {
            view.setVisibility(View.GONE);
        }
    }

    private final void enterImmersive() {
        if (immersiveApplied) {
            return;
        }
        Window window = getWindow();
        if (window == null) {
            return;
        }
        immersiveApplied = true;
        View decorView = window.getDecorView();
        WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(window, decorView);
        if (controller != null) {
            // The status bar is hidden while the navigation bar stays; a swipe shows bars
            // transiently.
            controller.hide(WindowInsetsCompat.Type.statusBars());
            controller.show(WindowInsetsCompat.Type.navigationBars());
            controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            controller.setAppearanceLightStatusBars(true);
            controller.setAppearanceLightNavigationBars(false);
        }
        int sdkInt = Build.VERSION.SDK_INT;
        // On API 28 and later, content may extend into the display cutout along the short edges.
        if (sdkInt >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(attributes);
        }

        // Below API 30 the legacy system-UI flags set the same full-screen layout with hidden
        // bars.
        if (sdkInt < Build.VERSION_CODES.R) {
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            );
        }
        // A transparent status bar means a transiently shown bar does not paint a color over
        // content.
        window.setStatusBarColor(Color.TRANSPARENT);
    }
}
