/*
 * Logs a page view as a select-content analytics event tagged PV.
 */
package unnamed;

import android.content.Context;

public class PageViewTracker {

    public static void trackPageView(Context context, String source) {
        AnalyticsHelper.logSelectContent(context, "PV", source);
    }

}
