/*
 * Wraps a Context and answers display queries from it. It can map the configuration's dp sizes to
 * a size class, return half the screen width in pixels, and return a layout size read from the
 * theme. That layout size is capped by a dimension resource unless a boolean resource flag is set.
 * Each query reads the Context's resources again, so results follow the current configuration.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.DisplayMetrics;

public class DisplayInfo {
    private Context context;

    private DisplayInfo(Context context) {
        this.context = context;
    }

    public static DisplayInfo create(Context context) {
        return new DisplayInfo(context);
    }

    // Maps the screen configuration to a size class from 2 (small) to 5 (large).
    public int getScreenSizeClass() {
        Configuration config = this.context.getResources().getConfiguration();
        int screenWidth = config.screenWidthDp;
        int screenHeight = config.screenHeightDp;
        // A smallest width or current width above 600dp skips this branch and gives class 5; for
        // example, a 700x400 window is class 5.
        if (config.smallestScreenWidthDp <= 600 && screenWidth <= 600 && (screenWidth <= 960 || screenHeight <= 720) && (screenWidth <= 720 || screenHeight <= 960)) {
            // A width of 500dp or more gives class 4, as does 481–499dp wide with a height above
            // 640dp; 490x700 is class 4, but 480x800 is class 3 because 480 is not above 480.
            if (screenWidth >= 500 || ((screenWidth > 640 && screenHeight > 480) || (screenWidth > 480 && screenHeight > 640))) {
                return 4;
            }
            if (screenWidth >= 360) {
                return 3;
            }
            return 2;
        }
        return 5;
    }

    public boolean isTargetSdkBelow14() {
        return this.context.getApplicationInfo().targetSdkVersion < 14;
    }

    public int getHalfScreenWidth() {
        Resources resources = this.context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return metrics.widthPixels / 2;
    }

    public boolean hasBooleanFlag() {
        Resources res = this.context.getResources();
        return res.getBoolean(Bools.booleanFlag);
    }

    public int getResourceDimension() {
        Resources res = this.context.getResources();
        return res.getDimensionPixelSize(Dimens.resourceDimension);
    }

    public int getConstrainedLayoutSize() {
        // No AttributeSet is passed, so the size comes from the theme's layoutStyle, and it is 0
        // if the attribute is absent.
        TypedArray attrs = this.context.obtainStyledAttributes(null, Styleables.layoutAttrs, Attrs.layoutStyle, 0);
        int constrainedLayoutSize = attrs.getLayoutDimension(Styleables.layoutAttrsSize, 0);
        Resources res = this.context.getResources();
        if (!hasBooleanFlag()) {
            // getLayoutDimension can return MATCH_PARENT (-1) or WRAP_CONTENT (-2); Math.min
            // leaves these unchanged because they are below any pixel size.
            constrainedLayoutSize = Math.min(constrainedLayoutSize, res.getDimensionPixelSize(Dimens.maxLayoutSize));
        }
        attrs.recycle();
        return constrainedLayoutSize;
    }

    public boolean isSupported() {
        return true;
    }
}
