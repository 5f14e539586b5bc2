/*
 * A singleton function that turns a JSONObject into the string stored under its "nas" key, or the
 * optString default when that key is absent.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzfsk;

import java.util.List;

import org.json.JSONObject;

public final class NasExtractor implements zzfsk {
    public static final NasExtractor INSTANCE = new NasExtractor();

    private NasExtractor() {
    }

    @Override
    public final Object apply(Object obj) {
        List list = ErrorHandler.ITEMS;
        return ((JSONObject) obj).optString("nas");
    }
}
