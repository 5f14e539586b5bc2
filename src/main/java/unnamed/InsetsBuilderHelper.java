package unnamed;

import android.graphics.Insets;
import android.view.WindowInsets;

/**
 * Helper class to call {@link WindowInsets.Builder#setInsets(int, Insets)}.
 */
public final class InsetsBuilderHelper {

    /** Returns the provided {@code builder} with the specified {@code insets} being set.*/
    public static WindowInsets.Builder withInsets(
        WindowInsets.Builder builder, int type, Insets insets) {
            return builder.setInsets(type, insets);
        }
}
