/*
 * Sends cast channel requests through a binder. Each method builds a parcel from the base class's
 * zza(), writes the callback with zzc.zzf, appends the string array, and hands the parcel to zzd
 * with a fixed code.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.internal.cast.zza;
import com.google.android.gms.internal.cast.zzc;

public final class CastServiceProxy extends zza {
    CastServiceProxy(IBinder binder) {
        super(binder, "com.google.android.gms.cast.internal.ICastService");
    }

    public final void subscribeChannels(CastServiceCallbacks callback, String[] args) {
        Parcel parcel = this.zza();
        zzc.zzf(parcel, callback);
        parcel.writeStringArray(args);
        // Code 6 is used here, 7 for unsubscribe and 5 for custom data, so the code alone tells
        // the three calls apart.
        this.zzd(6, parcel);
    }

    public final void unsubscribeChannels(CastServiceCallbacks callback, String[] args) {
        Parcel parcel = this.zza();
        zzc.zzf(parcel, callback);
        parcel.writeStringArray(args);
        this.zzd(7, parcel);
    }

    public final void sendCustomData(CastServiceCallbacks callback, String[] args) {
        Parcel parcel = this.zza();
        zzc.zzf(parcel, callback);
        parcel.writeStringArray(args);
        this.zzd(5, parcel);
    }
}
