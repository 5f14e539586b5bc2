/*
 * Static helpers for screen geometry, unit conversion, orientation and system bar appearance on
 * Android. Size queries read the default display from the context's WindowManager: getScreenSize
 * gives the area available to the app, getRealScreenSize gives the full panel, and the navigation
 * bar helpers subtract one from the other. The orientation code is derived from the rotation and
 * the current pixel dimensions, and isPortrait builds on it. Some system bar methods replace the
 * decor view's UI visibility flags outright, while setLayoutFullScreen and setSystemBarsVisible
 * read and modify the current flags, so the order of calls decides which flags survive.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import java.util.Locale;

import maxplayer.mediaplayer.videoplayer.R;
import maxplayer.mediaplayer.videoplayer.activity.MainActivity;

public class DisplayUtils {
    public static final String decodedConstant = StringDecoder.decode("", "");

    /**
     * Resolves the theme's actionBarSize attribute against the context's theme and returns it in
     * pixels, or 0 when the theme does not define it.
     */
    public static float getActionBarHeight(Context context) {
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        float dimension = (float) obtainStyledAttributes.getDimension(0, 0.0f);
        // The TypedArray must be recycled once read; the value is already held in a local, so it
        // stays valid after recycling.
        obtainStyledAttributes.recycle();
        return dimension;
    }

    /**
     * Returns true when no redirect is needed: the fragment is detached, or it is the fragment
     * currently held by container R.id.eh in its activity. Otherwise it starts MainActivity and
     * returns false to signal that a redirect began.
     */
    public static boolean redirectToMainIfNotCurrent(Fragment fragment) {
        // A detached fragment cannot start an activity, so this case counts as no redirect.
        if (fragment.getActivity() == null) {
            return true;
        }
        if (fragment.getActivity().getSupportFragmentManager().findFragmentById(R.id.eh) == fragment) {
            return true;
        }
        fragment.startActivity(new Intent(fragment.getActivity(), MainActivity.class));
        return false;
    }

    /**
     * Sets the opacity of the whole window, where 1 is opaque and 0 is transparent, and turns on
     * dimming behind it. The dim flag is added but never cleared here, so setting alpha back to 1
     * leaves dimming enabled.
     */
    public static void setWindowAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams attributes;
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (window != null && (attributes = activity.getWindow().getAttributes()) != null) {
            attributes.alpha = alpha;
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setAttributes(attributes);
        }
    }

    /**
     * getSize excludes system decorations. For example, a 1080x2400 panel with a 126 px bottom
     * navigation bar gives 1080x2274.
     */
    public static Point getScreenSize(Context context) {
        Display defaultDisplay = ((WindowManager) context.getSystemService(StringDecoder.decode("", ""))).getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getSize(point);
        return point;
    }

    /**
     * Only the vertical difference is used, so in landscape with the bar on the side this returns
     * 0; getNavigationBarSize checks both axes. Example: 2400 − 2274 = 126.
     */
    public static int getNavigationBarHeight(Context context) {
        return getRealScreenSize(context).y - getScreenSize(context).y;
    }

    /**
     * getRealSize reports the full display, including the areas used by system decorations.
     */
    public static Point getRealScreenSize(Context context) {
        Display defaultDisplay = ((WindowManager) context.getSystemService(StringDecoder.decode("", ""))).getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getRealSize(point);
        return point;
    }

    public static int getScreenHeight(Context context) {
        Display defaultDisplay = ((WindowManager) context.getSystemService(StringDecoder.decode("", ""))).getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getSize(point);
        return point.y;
    }

    /**
     * Adding 0.5 before the int cast rounds positive input to the nearest pixel: 10 dp at density
     * 2.75 is 27.5 + 0.5 = 28. Negative input is truncated toward zero instead, so −10 dp gives
     * −27.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) ((dp * context.getResources().getDisplayMetrics().density) + 0.5f);
    }

    // Maps the display rotation to a screen orientation value, taking the device's natural orientation into account
    public static int getOrientationCode(Activity activity) {
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int widthPixels = displayMetrics.widthPixels;
        int heightPixels = displayMetrics.heightPixels;
        // The condition is false when the device's natural orientation is portrait, that is,
        // rotation 0 or 2 with height above width, or rotation 1 or 3 with width above height;
        // that case goes to the else branch. Natural-landscape and square displays take the first
        // branch.
        if ((rotation != 0 && rotation != 2 || heightPixels <= widthPixels)
                && (rotation != 1 && rotation != 3 || widthPixels <= heightPixels)) {
            // Natural landscape: rotation 0 gives 0, 1 gives 1 and 2 gives 8, while 3 falls
            // through to the final return of 9. Any other rotation gives 0.
            if (rotation == 0) {
                return 0;
            }
            if (rotation == 1) {
                return 1;
            }
            if (rotation == 2) {
                return 8;
            }
            if (rotation != 3) {
                return 0;
            }
        } else {
            // Natural portrait: rotation 0 gives 1, 1 gives 0 and 3 gives 8, while 2 falls through
            // to 9. Example: a 1080x2340 phone at rotation 1 reports 2340x1080, lands here and
            // returns 0.
            if (rotation == 0) {
                return 1;
            }
            if (rotation == 1) {
                return 0;
            }
            if (rotation != 2) {
                if (rotation != 3) {
                    return 1;
                }
                return 8;
            }
        }
        return 9;
    }

    /**
     * True for codes 1 and 9, which getOrientationCode returns for rotations 0 and 2 on a
     * natural-portrait device, or for rotations 1 and 3 on a natural-landscape one.
     */
    public static boolean isPortrait(Activity activity) {
        int orientationCode = getOrientationCode(activity);
        return orientationCode == 1 || orientationCode == 9;
    }

    /**
     * Compares usable and real sizes axis by axis. A width difference means a side bar and returns
     * (missing width, usable height); otherwise a height difference returns (usable width, missing
     * height); equal sizes give (0, 0).
     */
    public static Point getNavigationBarSize(Context context) {
        Point screenSize = getScreenSize(context);
        Point realScreenSize = getRealScreenSize(context);
        if (screenSize.x < realScreenSize.x) {
            return new Point(realScreenSize.x - screenSize.x, screenSize.y);
        }
        if (screenSize.y < realScreenSize.y) {
            return new Point(screenSize.x, realScreenSize.y - screenSize.y);
        }
        return new Point();
    }

    /**
     * In landscape with a side navigation bar, this is less than the panel width.
     */
    public static int getScreenWidth(Context context) {
        Display defaultDisplay = ((WindowManager) context.getSystemService(StringDecoder.decode("", ""))).getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getSize(point);
        return point.x;
    }

    /**
     * Looks up a dimension resource by name, type and package and returns its size in pixels.
     * getIdentifier yields 0 when no such resource exists, and this method then returns 0.
     */
    public static int getStatusBarHeight(Resources resources) {
        int identifier = resources.getIdentifier(StringDecoder.decode("", ""),
                StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        if (identifier > 0) {
            return resources.getDimensionPixelSize(identifier);
        }
        return 0;
    }

    /**
     * Uses the app-level locale from ApplicationState when one is set, otherwise the default
     * locale.
     */
    public static boolean isRtl() {
        Locale appLocale = ApplicationState.getInstance().getAppLocale();
        if (appLocale == null) {
            appLocale = Locale.getDefault();
        }
        return TextUtils.getLayoutDirectionFromLocale(appLocale) == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Any display in a state other than STATE_OFF counts as on, including doze states. With no
     * displays the loop does not run and the result is false.
     */
    public static boolean isAnyDisplayOn(Context context) {
        for (Display display : ((DisplayManager) context.getSystemService(StringDecoder.decode("", ""))).getDisplays()) {
            if (display.getState() != Display.STATE_OFF) {
                return true;
            }
        }
        return false;
    }

    public static void setTransparentSystemBars(Activity activity) {
        // Skips activities that are finishing or destroyed.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // Replaces the entire UI visibility value, so flags set earlier, such as a light status
        // bar, are cleared. Content is laid out behind both bars, and the navigation bar stays
        // hidden until the user swipes it in, then hides again.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        activity.getWindow().setNavigationBarColor(Color.TRANSPARENT);
    }

    /**
     * Divides by the physical dots per inch on the chosen axis: 1080 px at an xdpi of 420 gives
     * about 2.57 inches.
     */
    public static float pxToInches(Context context, float px, boolean horizontal) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        if (horizontal) {
            return px / displayMetrics.xdpi;
        }
        return px / displayMetrics.ydpi;
    }

    /**
     * The checks run in order, so a null or recycled bitmap is rejected before its size is read; a
     * width or height of zero also fails.
     */
    public static boolean isValidBitmap(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled() && bitmap.getWidth() != 0 && bitmap.getHeight() != 0;
    }

    /**
     * Does nothing for a null view, a view without a parent, or a view whose parent is not a
     * ViewGroup.
     */
    public static void removeFromParent(View view) {
        if (view != null && view.getParent() != null && (view.getParent() instanceof ViewGroup)) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public static void setNavigationBarColor(Activity activity, int color) {
        activity.getWindow().setNavigationBarColor(color);
    }

    public static void setStatusBarColor(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }

    /**
     * This also replaces the whole flag value, dropping the layout flags that
     * setTransparentSystemBars sets; only hidden navigation with sticky immersive behaviour
     * remains.
     */
    public static void setLowProfileUi(Activity activity) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public static void setLightStatusBar(Activity activity, boolean light) {
        // The translucent flags are cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is added because
        // the window paints its own status bar color, here transparent, only when that flag is set
        // and translucency is off.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        if (light) {
            // The light variant requests dark status bar icons and leaves out LAYOUT_STABLE, which
            // the dark variant keeps; both lay content out under the status bar.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    }

    /**
     * Uses scaledDensity, which includes the user's font scale, and rounds as dpToPx does: 14 sp
     * at scaledDensity 3.3 is 46.2 + 0.5 = 46.7, giving 46.
     */
    public static int spToPx(Context context, float sp) {
        return (int) ((sp * context.getResources().getDisplayMetrics().scaledDensity) + 0.5f);
    }

    // Members used by the callers of the former DisplayUtil name
    public static int dpToPx(float dp) {
        // Uses the system resources rather than a context, so any density override in the app's
        // own configuration is not reflected.
        return (int) ((dp * Resources.getSystem().getDisplayMetrics().density) + 0.5f);
    }

    /** The height of the system navigation bar, from the framework's navigation_bar_height dimension. */
    public static int getNavigationBarHeight(Resources resources) {
        // The value comes from the resource, not the current window, so it does not show whether
        // the bar is actually displayed.
        int identifier = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return identifier > 0 ? resources.getDimensionPixelSize(identifier) : 0;
    }

    public static int getStatusBarHeight(Context context) {
        return getStatusBarHeight(context.getResources());
    }

    /**
     * A smallest width of at least 600 dp counts as a tablet. smallestScreenWidthDp does not
     * change with rotation, so both orientations give the same answer.
     */
    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isLargeScreen(Context context) {
        return isTablet(context);
    }

    /**
     * Under 360 dp smallest width; a 360 dp device is neither small nor a tablet.
     */
    public static boolean isSmallScreen(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp < 360;
    }

    /**
     * Reads the configuration orientation rather than the display rotation, so unlike
     * getOrientationCode it does not tell normal from reversed landscape.
     */
    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Hides the soft keyboard for the window the view is attached to; a null view or a missing
     * input method service does nothing.
     */
    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager)
                view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideStatusBar(Activity activity) {
        // This window flag hides the status bar, and nothing in these helpers clears it again.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void setLayoutFullScreen(Activity activity, boolean fullScreen) {
        View decorView = activity.getWindow().getDecorView();
        // These three flags only change layout, letting content extend under the bars. The current
        // value is read and combined with them, so flags set elsewhere are kept.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        decorView.setSystemUiVisibility(fullScreen ? decorView.getSystemUiVisibility() | flags
                : decorView.getSystemUiVisibility() & ~flags);
    }

    public static void setSystemBarsVisible(Activity activity, boolean visible) {
        View decorView = activity.getWindow().getDecorView();
        // Works in the opposite sense to setLayoutFullScreen: visible true clears the hiding
        // flags, false sets them, and all other bits are preserved.
        int flags = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(visible ? decorView.getSystemUiVisibility() & ~flags
                : decorView.getSystemUiVisibility() | flags);
    }
}
