package unnamed;

import android.content.Context;

/**
 * The optional site shortcuts of the browser's home page. Which sites they are is a hidden string
 * each, so under the stand-in none is offered (null).
 */
public class ShortcutFactory {

    private static ItemRecord site(String name, String url) {
        if (name.isEmpty() || url.isEmpty()) {
            return null;
        }
        return new ItemRecord(name, AppIcons.defaultIcon, url, 5);
    }

    public static ItemRecord getFirstOptionalItem(Context context) {
        return site(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
    }

    public static ItemRecord getSecondOptionalItem(Context context) {
        return site(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
    }

    public static ItemRecord getThirdOptionalItem(Context context) {
        return site(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
    }

    public static ItemRecord getFourthOptionalItem(Context context) {
        return site(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
    }
}
