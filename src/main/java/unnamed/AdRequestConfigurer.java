package unnamed;

import com.google.android.gms.ads.AdRequest;

/**
 * Applies the app's common settings to each ad request before it is built. The app sets no
 * keywords or network extras, so the builder is left as it is.
 */
public class AdRequestConfigurer {
    public static void apply(AdRequest.Builder builder) {
    }
}
