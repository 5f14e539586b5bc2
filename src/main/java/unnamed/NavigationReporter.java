/*
 * Forwards navigation URLs. A remote handler, when present, receives the URL directly. Otherwise a
 * fallback config, used only when its flag is on, supplies URL templates that are filled in and
 * pinged one by one. start only marks the reporter as started, which isDisabled reports.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.android.gms.internal.ads.zzbum;
import com.google.android.gms.internal.ads.zzbxu;

import java.util.Collections;
import java.util.List;

public final class NavigationReporter {

    private final Context context;
    private final zzbxu remoteHandler;
    private final zzbum fallbackConfig;

    private boolean started;

    public NavigationReporter(Context context, @Nullable zzbxu remoteHandler, zzbum fallbackConfig) {
        this.context = context;
        this.remoteHandler = remoteHandler;
        // A null fallback becomes a disabled, empty config, so later reads need no null checks.
        this.fallbackConfig = fallbackConfig != null ? fallbackConfig : new zzbum(false, Collections.emptyList());
    }

    public final boolean isDisabled() {
        // True when neither source enables reporting, or once start() has been called.
        return !shouldUseRemote() || started;
    }

    private final boolean shouldUseRemote() {
        return (remoteHandler != null && remoteHandler.zza().zzf) || fallbackConfig.zza;
    }

    public final void start() {
        started = true;
    }

    public final void sendNavigation(@Nullable String url) {
        if (!shouldUseRemote()) {
            return;
        }

        final String navigationUrl = url != null ? url : "";

        // A non-null remoteHandler always takes precedence; the template list is used only without
        // one.
        if (remoteHandler != null) {
            remoteHandler.zzd(navigationUrl, null, 3);
        } else if (fallbackConfig.zza
                && fallbackConfig.zzb != null) {
            for (String urlUntyped : (List<String>) fallbackConfig.zzb) {
                if (!TextUtils.isEmpty(urlUntyped)) {
                    // A null url becomes "" before encoding. For example, "a b" is substituted as
                    // "a%20b".
                    String requestUrl = urlUntyped.replace("{NAVIGATION_URL}", Uri.encode(navigationUrl));
                    Services.getUtil();
                    AdUtil.sendPing(context, "", requestUrl);
                }
            }
        }
    }
}
