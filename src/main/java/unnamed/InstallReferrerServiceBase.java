package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class InstallReferrerServiceBase implements IInterface {
    private final IBinder binder;
    private final String descriptor;

    protected InstallReferrerServiceBase(IBinder paramIBinder) {
        this.binder = paramIBinder;
        // Interface token written at the head of every request so the remote side can check which
        // interface the call is for.
        this.descriptor = "com.google.android.finsky.externalreferrer.IGetInstallReferrerService";
    }

    @Override
    public final IBinder asBinder() {
        return this.binder;
    }

    protected final Parcel obtainRequestParcel() {
        Parcel obtainedParcel;
        obtainedParcel = Parcel.obtain();
        obtainedParcel.writeInterfaceToken(this.descriptor);
        return obtainedParcel;
    }

    /**
     * Sends one transaction with code 1. The request parcel is recycled in every case. The reply
     * goes back to the caller to read and recycle, except after a RuntimeException, when it is
     * recycled here.
     */
    protected final Parcel transactAndRead(Parcel paramParcel) throws RemoteException {
        Parcel parcel = Parcel.obtain();
        try {
            this.binder.transact(1, paramParcel, parcel, 0);
            // Rethrows an exception that the remote side wrote into the reply.
            parcel.readException();
            return parcel;
        } catch (RuntimeException runtimeException) {
            parcel.recycle();
            throw runtimeException;
        } finally {
            paramParcel.recycle();
        }
    }
}
