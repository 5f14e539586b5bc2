/*
 * Chained builder: both setters return a builder, and zzc produces the SignalRequest.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzcwv;

public interface SignalRequestBuilder {
    SignalRequestBuilder zzb(AdSignals signals);

    SignalRequest zzc();

    SignalRequestBuilder zza(zzcwv adInfo);
}
