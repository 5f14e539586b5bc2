/*
 * Sends analytics events to Firebase Analytics. Each event must pass two gates: a remote-config
 * switch and an optional check set by the caller. The remote-config answer is read on the first
 * logEvent call and kept for the rest of the process, so later config changes are not seen. Event
 * parameters come from two arrays that are paired by index. Any failure while building or sending
 * an event is printed and swallowed, so callers never see an error.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONObject;

public class AnalyticsHelper {

    /**
     * Extra gate consulted on every logEvent after the remote-config gate; null means no extra
     * gate.
     */
    private static AnalyticsHelper.EnabledCheck enabledCheck;
    /**
     * Stays null until the first logEvent with a non-null context; nothing resets it afterwards.
     */
    private static Boolean analyticsEnabled = null;

    /**
     * Returns false only when the config parses as JSON and has an enable_FBA integer other than
     * 1. For example, {"enable_FBA":0} gives false. A null context, an empty config, a missing key
     * or a parse error all give true.
     */
    public static boolean isAnalyticsEnabled(Context context) {
        if (context == null) return true;
        String config = RemoteConfigStore.getConfig(context);
        if (!config.equals("")) {
            try {
                JSONObject json = new JSONObject(config);
                if (json.has("enable_FBA")) {
                    return (json.getInt("enable_FBA") == 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return true;
            }
        }
        return true;
    }

    public static void logEvent(Context context, String eventName, String[] paramsName, Object[] paramsValue) {
        if (context == null) return;

        // Caches the remote-config answer once; every later call reuses it.
        if (analyticsEnabled == null) {
            analyticsEnabled = AnalyticsHelper.isAnalyticsEnabled(context);
        }
        if (!analyticsEnabled) return;
        if (enabledCheck != null && !enabledCheck.isEnabled()) return;

        try {
            Bundle params = new Bundle();
            if (null != paramsName && null != paramsValue) {
                // Only String and Long values are copied, so an Integer such as 5 is silently
                // dropped. If paramsValue is shorter than paramsName, the index error is caught
                // below and no event is sent.
                for (int i = 0; i < paramsName.length; i++) {
                    if (paramsValue[i] instanceof String) {
                        params.putString(paramsName[i], (String) paramsValue[i]);
                    } else if (paramsValue[i] instanceof Long) {
                        params.putLong(paramsName[i], (Long) paramsValue[i]);
                    }
                }
            }
            FirebaseAnalytics.getInstance(context).logEvent(eventName, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both values are sent as string parameters of the standard select-content event.
     */
    public static void logSelectContent(Context context, String type, String contentName) {
        AnalyticsHelper.logEvent(context, FirebaseAnalytics.Event.SELECT_CONTENT,
                new String[]{FirebaseAnalytics.Param.CONTENT_TYPE, FirebaseAnalytics.Param.ITEM_ID},
                new String[]{type, contentName}
        );
    }

    /**
     * Pass null to remove the extra gate.
     */
    public static void setEnabledCheck(AnalyticsHelper.EnabledCheck enabledCheck) {
        AnalyticsHelper.enabledCheck = enabledCheck;
    }

    public interface EnabledCheck {
        boolean isEnabled();
    }
}
