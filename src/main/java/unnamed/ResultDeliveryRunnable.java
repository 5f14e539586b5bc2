/*
 * Holds a callbacks object and a zza result so CastApiClient.handleResult can later run with the
 * target's client, on whichever thread runs this Runnable.
 */
package unnamed;

import com.google.android.gms.cast.internal.zza;

public final class ResultDeliveryRunnable implements Runnable {

    public final CastApiCallbacks target;
    public final zza resultInfo;

    public ResultDeliveryRunnable(CastApiCallbacks target, zza resultInfo) {
        this.target = target;
        this.resultInfo = resultInfo;
    }

    @Override
    public final void run() {
        CastApiCallbacks target = this.target;
        zza resultInfo = this.resultInfo;
        CastApiClient.handleResult(target.client, resultInfo);
    }
}
