package unnamed;

import android.content.Context;

/**
 * The X-Requested-With value the browser sends when the package-rename setting is on: the package
 * name it stands for is a hidden string, so under the stand-in it reads as "".
 */
public class HeaderValues {

    public static String getRequestedWithValue(Context context) {
        return StringDecoder.decode("", "");
    }
}
