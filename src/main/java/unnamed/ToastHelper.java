/*
 * Builds a custom toast view: a horizontal layout padded by 12 dp, an optional background colour,
 * and white text with an optional icon at its start. Every part is made in code, so create needs
 * no layout resource; the caller shows the returned Toast.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A toast with an optional icon on a background of the given color (shown for 1 = long, else short).
 */
public class ToastHelper {

    public static Toast create(Context context, CharSequence message, Drawable icon, int tintColor, int duration,
                               boolean withIcon, boolean shouldTint) {
        Toast toast = new Toast(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // The same pixel value is used for all four sides and, halved, for the gap between the
        // icon and the text.
        int padding = DisplayUtils.dpToPx(12.0F);
        layout.setPadding(padding, padding, padding, padding);
        // When shouldTint is false, no background is set here and tintColor is ignored.
        if (shouldTint) {
            layout.setBackgroundColor(tintColor);
        }
        TextView text = new TextView(context);
        text.setText(message);
        text.setTextColor(0xFFFFFFFF);
        // Both the flag and a non-null icon are needed; otherwise the toast is text only.
        if (withIcon && icon != null) {
            text.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null);
            text.setCompoundDrawablePadding(padding / 2);
            // The icon is tinted white so it matches the text colour set above.
            text.setCompoundDrawableTintList(ColorStateList.valueOf(0xFFFFFFFF));
        }
        layout.addView(text);
        toast.setView(layout);
        // Any duration other than 1, including LENGTH_SHORT's own value or a negative number,
        // gives the short length.
        toast.setDuration(duration == 1 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        return toast;
    }
}
