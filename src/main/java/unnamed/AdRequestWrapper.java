/*
 * Extends the base ad request with one extra value: every constructor argument except the last
 * goes to the superclass, and the last is kept in a final field.
 */
package unnamed;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.internal.ads.zzbfc;

public class AdRequestWrapper extends AdRequestBase {


    private final zzbfc adRequest;

    public AdRequestWrapper(final Context context, final String adUnitId, final Bundle extras, final Bundle isTestMode, final boolean isTesting, final Location location,
                            final int version, final int region, final String keyWord, final String appVersion, final zzbfc serverInfo) {
        super(context, adUnitId, extras, isTestMode, isTesting, location, version, region, keyWord, appVersion);
        this.adRequest = serverInfo;
    }

}
