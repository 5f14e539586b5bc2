/*
 * Client-side Binder proxy for the Cast framework's ISessionManager interface. Each method writes
 * its arguments into a request Parcel from the base class and sends it under a fixed transaction
 * code. Listener add and remove (codes 2 and 3) and notifySessionState (code 6) read no reply.
 * getCurrentSession (1) and getCastSession (7) read a strong binder from the reply, wrap it as
 * ResultInfo and then recycle the reply.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.cast.zza;
import com.google.android.gms.internal.cast.zzc;

public final class SessionManagerProxy extends zza implements SessionManager {

    SessionManagerProxy(IBinder binder) {
        // The descriptor names the remote interface; it must match the one the service side
        // implements.
        super(binder, "com.google.android.gms.cast.framework.ISessionManager");
    }

    @Override
    public final void notifySessionState(boolean resumed, boolean reason) throws RemoteException {
        Parcel data = zza();
        zzc.zzc(data, resumed);
        zzc.zzc(data, reason);
        zzc(6, data);
    }

    @Override
    public final void removeListener(SessionListener listener) throws RemoteException {
        Parcel data = zza();
        zzc.zzf(data, listener);
        zzc(3, data);
    }

    @Override
    public final void addListener(SessionListener listener) throws RemoteException {
        Parcel data = zza();
        zzc.zzf(data, listener);
        zzc(2, data);
    }

    @Override
    public final ResultInfo getCurrentSession() {
        Parcel data = zza();
        Parcel resultSources = zzb(1, data);
        ResultInfo stored = ResultInfo.Holder.wrap(resultSources.readStrongBinder());
        resultSources.recycle();
        return stored;
    }

    @Override
    public final ResultInfo getCastSession() {
        Parcel data = zza();
        Parcel resultSources = zzb(7, data);
        ResultInfo stored = ResultInfo.Holder.wrap(resultSources.readStrongBinder());
        resultSources.recycle();
        return stored;
    }
}
