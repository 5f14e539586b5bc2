package unnamed;

import android.content.Context;

/**
 * The optional site shortcuts of the browser's home page. The code doesn't hold which sites they are,
 * so none is offered (null).
 */
public class ShortcutFactory {

    public static ItemRecord getFirstOptionalItem(Context context) {
        return null;
    }

    public static ItemRecord getSecondOptionalItem(Context context) {
        return null;
    }

    public static ItemRecord getThirdOptionalItem(Context context) {
        return null;
    }

    public static ItemRecord getFourthOptionalItem(Context context) {
        return null;
    }
}
