/*
 * Binder stub base for IGoogleCertificatesApi; asInterface turns an IBinder into a pk4. A null
 * binder yields null. A binder whose local interface already implements pk4 is returned directly,
 * with no IPC. Any other binder is wrapped in a bk4 proxy.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;

import com.google.android.gms.internal.common.zzb;

public abstract class GoogleCertificatesApiStub extends zzb implements pk4 {
    public static pk4 asInterface(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.common.internal.IGoogleCertificatesApi");
        if (queryLocalInterface instanceof pk4) {
            return (pk4) queryLocalInterface;
        }
        return new bk4(iBinder);
    }

    protected GoogleCertificatesApiStub() {
        super(null);
    }
}
