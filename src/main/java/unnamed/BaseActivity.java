package unnamed;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

/** Base of the app's screens that set up their own content view. */
public class BaseActivity extends AppCompatActivity {

    /** Read by SnackbarActivity: whether download snackbars may show over the app's screens. */
    public static boolean snackbarEnabled = true;

    protected boolean isPaused;

    private boolean ignoreAppOpenAd;

    /** The layout the screen shows; 0 when the screen sets its content view itself. */
    protected int getContentViewID() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = getContentViewID();
        // org.videolan.vlc.application.BaseActivity sets its content view itself, once its language is applied
        if (layoutId != 0 && !(this instanceof org.videolan.vlc.application.BaseActivity)) {
            setContentView(layoutId);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
        if (ignoreAppOpenAd) {
            // the skip covers this one return to the screen only
            getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    ignoreAppOpenAd = false;
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
    }

    public BaseActivity getActivity() {
        return this;
    }

    public BaseActivity getContext() {
        return this;
    }

    /** No app-open ad on the next return to this screen (e.g. back from a picker it started). */
    public void ignoreAppOpenAdOnce() {
        ignoreAppOpenAd = true;
    }

    public boolean isIgnoreAppOpenAdOnce() {
        return ignoreAppOpenAd;
    }

    /** Draws the screen behind the status and navigation bars. */
    public void enableEdgeToEdge() {
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        getWindow().setStatusBarColor(android.graphics.Color.TRANSPARENT);
        getWindow().setNavigationBarColor(android.graphics.Color.TRANSPARENT);
    }

    /** Pads the view's top by the status bar height plus the given extra. */
    public void eteResetPaddingTop(View view, final int extraTop) {
        eteResetPaddingTopBottom(view, extraTop, -1);
    }

    /** Pads the view's top by the status bar and its bottom by the navigation bar (each plus its extra; -1 keeps that side). */
    public void eteResetPaddingTopBottom(View view, final int extraTop, final int extraBottom) {
        if (view == null) {
            return;
        }
        final int left = view.getPaddingLeft();
        final int right = view.getPaddingRight();
        final int bottom = view.getPaddingBottom();
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(left, bars.top + extraTop, right, extraBottom < 0 ? bottom : bars.bottom + extraBottom);
            return insets;
        });
        ViewCompat.requestApplyInsets(view);
    }

    /** Moves the toolbar below the status bar. */
    public void eteResetToolbarPadding(Toolbar toolbar) {
        eteResetPaddingTop(toolbar, 0);
    }

    /** Pads the group by the system bars; with clipToPadding false its content scrolls under them. */
    public void eteResetViewGroupPadding(ViewGroup group, int extraTop, int extraBottom, boolean clipToPadding) {
        if (group == null) {
            return;
        }
        group.setClipToPadding(clipToPadding);
        eteResetPaddingTopBottom(group, extraTop, extraBottom);
    }

    /** Whether the screen is still there to be updated (not finishing, not destroyed). */
    public boolean isAlive() {
        return !isFinishing() && !isDestroyed();
    }
}
