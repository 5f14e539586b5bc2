/*
 * Wraps the native Decoder calls with fallbacks for when its library isn't loaded. In that case
 * decodeBytes returns the input's bytes in the platform default charset, while loadJson and
 * twistString return null. Those two also catch any Throwable, print it and return null.
 */
package unnamed;

import android.content.res.AssetManager;

import com.sigma.decode.Decoder;

public class NativeBridge {

    public static byte[] decodeBytes(String str, String key) {
        if (!Decoder.loaded) {
            return str.getBytes();
        }
        // Unlike the other two methods, this native call is made outside any try block.
        return Decoder.decodeBytesNative(str, key);
    }

    public static String loadJson(AssetManager am, String key) {
        try {
            if (Decoder.loaded) {
                return Decoder.getAllJsonNative(am, key);
            }
            return null;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return null;
        }
    }

    public static String twistString(String str, char[] cArr) {
        try {
            if (Decoder.loaded) {
                return Decoder.stringTwistNative(str, cArr);
            }
            return null;
        } catch (Throwable th) {
            th.printStackTrace();
            return null;
        }
    }
}
