// Stand-in for the app's ad-config server service: the intent names no service that exists here,
// so starting it does nothing.
package unnamed;

import android.content.Context;
import android.content.Intent;

public class ConfigServiceIntents {
    public static Intent create(Context context) {
        return new Intent("unnamed.ads.CONFIG_FETCH").setPackage(context.getPackageName());
    }
}
