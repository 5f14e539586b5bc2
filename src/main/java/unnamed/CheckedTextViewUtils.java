/*
 * Static helpers read the check-mark drawable of a CheckedTextView and set its check-mark tint
 * list and tint mode. Each public method forwards straight to a nested holder class, which calls
 * the matching CheckedTextView method on the given view with no checks of its own.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.widget.CheckedTextView;

/**
 * Helper for accessing features in {@link android.widget.CheckedTextView}
 */
public final class CheckedTextViewUtils {

    /**
     * Holds the getter call apart from the public entry point and adds no logic.
     */
    private static class DrawableGetter {
        static Drawable getCheckMarkDrawable(CheckedTextView view) {
            return view.getCheckMarkDrawable();
        }
    }

    /**
     * Groups both tint setters; the values are passed through unchanged.
     */
    private static class TintSetter {
        static void setCheckMarkTintList(CheckedTextView view, ColorStateList list) {
            view.setCheckMarkTintList(list);
        }

        static void setCheckMarkTintMode(CheckedTextView view, PorterDuff.Mode mode) {
            view.setCheckMarkTintMode(mode);
        }
    }

    public static Drawable getCheckMarkDrawable(CheckedTextView textView) {
        return DrawableGetter.getCheckMarkDrawable(textView);
    }

    public static void setCheckMarkTintList(CheckedTextView textView, ColorStateList tint) {
        TintSetter.setCheckMarkTintList(textView, tint);
    }

    public static void setCheckMarkTintMode(CheckedTextView textView, PorterDuff.Mode tintMode) {
        TintSetter.setCheckMarkTintMode(textView, tintMode);
    }
}
