package maxplayer.mediaplayer.videoplayer.activity;

import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import maxplayer.mediaplayer.videoplayer.R;

import unnamed.BarInsets;
import unnamed.DisplayUtils;
import unnamed.InsetsType;
import unnamed.NullChecks;
import unnamed.ViewInsetsHelper;
import unnamed.WindowHelper;

public final class AppOpenAdActivity extends com.google.android.gms.ads.open.AppOpenAdActivity {

    private AppCompatTextView continueButton;
    private int topOffset;

    @Override
    protected int R() {
        return R.layout.layout_custom_app_open;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Window window = getWindow();
        if (window != null) {
            window.getDecorView();
        }
        super.onCreate(savedInstanceState);
        DisplayUtils.setLayoutFullScreen(this, true);
        WindowHelper.setDecorFitsSystemWindows(getWindow(), false);

        continueButton = findViewById(R.id.adc_app_open_continue);
        if (continueButton != null) {
            if (topOffset == 0) {
                topOffset = DisplayUtils.dpToPx(this, 32.0f);
            }

            // Push the continue button below the status bar
            ViewInsetsHelper.setOnApplyInsetsListener(continueButton, (v, insets) -> {
                InsetsType compat = insets;
                BarInsets statusInsets = compat.getInsets(InsetsType.Types.statusBars());
                AppCompatTextView button = continueButton;
                NullChecks.checkNotNull(button);
                ViewGroup.LayoutParams layoutParams = button.getLayoutParams();
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) layoutParams;
                if (params != null) {
                    params.topMargin = statusInsets.top + topOffset;
                    AppCompatTextView it = continueButton;
                    NullChecks.checkNotNull(it);
                    it.setLayoutParams(params);
                }
                return compat;
            });
        }
    }
}
