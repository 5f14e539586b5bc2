/*
 * Handles a JSON result. When its "isSuccessful" flag is true, it takes the "appSettingsJson"
 * string and stores it through the Services singleton. In every case it then passes the flag to
 * the settings object, hands settings.zzl() to the listener, and returns a future made from null.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzfit;
import com.google.android.gms.internal.ads.zzfjh;
import com.google.android.gms.internal.ads.zzfza;
import com.google.android.gms.internal.ads.zzfzt;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppSettingsHandler implements zzfza {
    public final zzfjh listener;
    public final zzfit settings;

    public AppSettingsHandler(zzfjh listener, zzfit settings) {
        this.listener = listener;
        this.settings = settings;
    }

    @Override
    public final ListenableFuture zza(Object result) throws JSONException {
        JSONObject json = (JSONObject) result;
        // optBoolean falls back to false when the key is missing or not a boolean, so an absent
        // flag skips the store.
        boolean successful = json.optBoolean("isSuccessful", false);
        if (successful) {
            // getString throws JSONException if a successful result lacks this key, which leaves
            // the settings and listener calls below unrun.
            String appSettingsJson = json.getString("appSettingsJson");
            Services.getInstance().zzh().setAppSettingsJson(appSettingsJson);
        }
        zzfit settings = this.settings;
        zzfjh listener = this.listener;
        settings.zzf(successful);
        listener.zzb(settings.zzl());
        return zzfzt.zzh((Object) null);
    }
}
