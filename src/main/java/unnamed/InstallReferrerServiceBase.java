/*
 * Base for a Binder client proxy. Subclasses get a request parcel with the interface token already
 * written, fill it, and pass it to transactAndRead. That method sends transaction code 1 and
 * returns the reply after rethrowing any exception written into it. The request is recycled in
 * every case. The reply goes to the caller, except on a RuntimeException, when it is recycled here
 * first.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class InstallReferrerServiceBase implements IInterface {
    private final IBinder binder;
    private final String descriptor;

    protected InstallReferrerServiceBase(IBinder binder) {
        this.binder = binder;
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

    protected final Parcel transactAndRead(Parcel request) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            this.binder.transact(1, request, reply, 0);
            reply.readException();
            return reply;
        } catch (RuntimeException runtimeException) {
            reply.recycle();
            throw runtimeException;
        } finally {
            request.recycle();
        }
    }
}
