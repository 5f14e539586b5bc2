/*
 * Swaps in its own layout for the ad library's app-open screen, drawn edge to edge, and keeps the
 * continue button clear of the status bar. onCreate lays the window out behind the system bars. It
 * then installs an insets listener that sets the button's top margin to the current status-bar
 * height plus a fixed 32 dp offset, so the margin follows inset changes.
 */
package maxplayer.mediaplayer.videoplayer.activity;

import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import maxplayer.mediaplayer.videoplayer.R;

import unnamed.DisplayUtils;
import kotlin.jvm.internal.Intrinsics;

public final class AppOpenAdActivity extends com.google.android.gms.ads.open.AppOpenAdActivity {

    private AppCompatTextView continueButton;
    private int topOffset;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_custom_app_open;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Window window = getWindow();
        if (window != null) {
            // Reading the decor view before super.onCreate makes the window create it first.
            window.getDecorView();
        }
        super.onCreate(savedInstanceState);
        DisplayUtils.setLayoutFullScreen(this, true);
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

        continueButton = findViewById(R.id.adc_app_open_continue);
        if (continueButton != null) {
            // The offset is computed once; zero means not yet set.
            if (topOffset == 0) {
                topOffset = DisplayUtils.dpToPx(this, 32.0f);
            }

            // Push the continue button below the status bar
            ViewCompat.setOnApplyWindowInsetsListener(continueButton, (v, insets) -> {
                WindowInsetsCompat compat = insets;
                Insets statusInsets = compat.getInsets(WindowInsetsCompat.Type.statusBars());
                AppCompatTextView button = continueButton;
                Intrinsics.checkNotNull(button);
                ViewGroup.LayoutParams layoutParams = button.getLayoutParams();
                // The cast requires the button's parent to be a ConstraintLayout; null params skip
                // the update. Example: a 48 px status bar plus 32 dp at density 2 (64 px) gives a
                // 112 px top margin.
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) layoutParams;
                if (params != null) {
                    params.topMargin = statusInsets.top + topOffset;
                    AppCompatTextView it = continueButton;
                    Intrinsics.checkNotNull(it);
                    it.setLayoutParams(params);
                }
                // The insets are returned unconsumed, so other views still receive them.
                return compat;
            });
        }
    }
}
