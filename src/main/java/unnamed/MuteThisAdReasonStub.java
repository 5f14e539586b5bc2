/*
 * Binder stub for the mute-this-ad-reason interface. asInterface returns the in-process
 * implementation when the binder holds one and otherwise wraps the remote binder in
 * MuteReasonProxy. The constructor passes the same descriptor to zzaun.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.google.android.gms.internal.ads.zzaun;

public abstract class MuteThisAdReasonStub extends zzaun implements MuteReasonInterface {

    public static MuteReasonInterface asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface queryLocalInterface = binder.queryLocalInterface("com.google.android.gms.ads.internal.client.IMuteThisAdReason");
        if (queryLocalInterface instanceof MuteReasonInterface) {
            return (MuteReasonInterface) queryLocalInterface;
        }
        return new MuteReasonProxy(binder);
    }

    public MuteThisAdReasonStub() {
        super("com.google.android.gms.ads.internal.client.IMuteThisAdReason");
    }

    @Override
    protected final boolean zzbJ(int i, Parcel parcel, Parcel parcel2, int i2) {
        String reason;
        if (i == 1) {
            reason = zze();
        } else if (i != 2) {
            return false;
        } else {
            reason = zzf();
        }
        parcel2.writeNoException();
        parcel2.writeString(reason);
        return true;
    }
}
