package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Tells a release build (not debuggable) from a debug build.
 */
public class AppVerifier {
    public static boolean isReleaseBuild(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0;
    }
}
