package maxplayer.mediaplayer.videoplayer.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.android.gms.ads.AdCool;

import maxplayer.mediaplayer.videoplayer.R;

import unnamed.BarInsets;
import unnamed.BarsController;
import unnamed.CutoutHelper;
import unnamed.DisplayUtils;
import unnamed.InsetsType;
import unnamed.IntHolder;
import unnamed.LifecycleScopes;
import unnamed.StringLookup;
import unnamed.TextHelper;
import unnamed.ViewInsetsHelper;
import unnamed.WindowHelper;

public final class InterstitialAdActivity extends com.google.android.gms.ads.ad.full.InterstitialAdActivity {

    private View closeButton;
    private TextView countDownView;
    private int topInset;
    private boolean immersiveApplied;
    private boolean adShown;
    private boolean paused;
    private boolean useAppOpenLayout;

    public static final View getCloseButton(InterstitialAdActivity activity) {
        return activity.closeButton;
    }

    @Override
    protected int R() {
        return useAppOpenLayout ? R.layout.layout_custom_fullscreen_ad_ao : R.layout.layout_custom_fullscreen_ad;
    }

    @Override
    protected void V() {
        super.V();
        adShown = true;
    }

    @Override
    protected void X(View view) {
        super.X(view);
        closeButton = view != null ? view.findViewById(R.id.adc_close_ad) : null;
        countDownView = view != null ? view.findViewById(R.id.count_down_tv) : null;
        applyTopInset(closeButton);
        applyTopInset(countDownView);
    }

    @Override
    protected View Y(View adContent) {
        TextView descView = adContent != null ? adContent.findViewById(R.id.admob_native_desc) : null;
        hideIfEmpty(descView);
        View wrapped = super.Y(adContent);
        return wrapped;
    }

    @Override
    protected void onAdShow() {
        super.onAdShow();
        if (useAppOpenLayout) {
            return;
        }

        IntHolder counter = new IntHolder();
        counter.value = AdCool.e().b(StringLookup.resolve("", ""), 5);
        if (counter.value <= 0) {
            return;
        }

        TextView countDownView = this.countDownView;
        if (countDownView == null) {
            return;
        }

        View closeButton = this.closeButton;
        if (closeButton != null) {
            closeButton.setVisibility(View.INVISIBLE);
        }
        countDownView.setText(String.valueOf(counter.value));
        countDownView.setVisibility(View.VISIBLE);

        LifecycleScopes.of(this).launch(new CountDownCoroutine(counter, countDownView, this, null));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Window window = getWindow();
        if (window != null) {
            window.getDecorView();
        }
        super.onCreate(savedInstanceState);
        WindowHelper.setDecorFitsSystemWindows(getWindow(), false);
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
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from another screen after the ad was shown closes it
        if (adShown && paused) {
            W();
        }
        paused = false;
    }

    private final void applyTopInset(View view) {
        if (view == null) {
            return;
        }
        if (topInset == 0) {
            topInset = DisplayUtils.dpToPx(this, 24.0f);
        }
        ViewInsetsHelper.setOnApplyInsetsListener(view, (v, insets) -> {
            InsetsType compat = insets;
            BarInsets statusInsets = compat.getInsets(InsetsType.Types.statusBars());
            ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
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
        if (text != null && TextHelper.isBlank(text)) {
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
        BarsController controller = ViewInsetsHelper.getInsetsController(decorView);
        if (controller != null) {
            controller.hide(InsetsType.Types.statusBars());
            controller.show(InsetsType.Types.navigationBars());
            controller.setBehavior(2);
            controller.setLightStatusBars(true);
            controller.setLightNavigationBars(false);
        }
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            CutoutHelper.setLayoutInDisplayCutoutMode(attributes, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
            getWindow().setAttributes(attributes);
        }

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
        window.setStatusBarColor(Color.TRANSPARENT);
    }
}
