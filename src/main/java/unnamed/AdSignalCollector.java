/*
 * Implements the zzcal callback by passing each received string, along with the stored Context and
 * app id, to UiHandler.handle.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.internal.ads.zzcal;
import com.google.android.gms.internal.ads.zzfps;

public final class AdSignalCollector implements zzcal {
    public final Context context;
    public final String appId;

    public AdSignalCollector(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    @Override // com.google.android.gms.internal.ads.zzcal
    public final boolean zza(String str) {
        zzfps handler = UiHandler.AD_SIGNAL_COLLECTOR;
        AdServices.getInstance();
        UiHandler.handle(this.context, this.appId, str);
        // Returns true whatever UiHandler.handle did with the string.
        return true;
    }
}
