package unnamed;

import android.content.Context;
import android.text.TextUtils;

/** Sites whose failed downloads get one retry less (site list hidden). */
public class SiteRetryRules {
    public static boolean matches(Context context, String url) {
        String site = StringDecoder.decode("", "");
        return !TextUtils.isEmpty(site) && !TextUtils.isEmpty(url) && url.contains(site);
    }
}
