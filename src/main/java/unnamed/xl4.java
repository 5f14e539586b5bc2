package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Declares a binder interface of nine methods; three of them, K0, zzj and zzk, declare
 * RemoteException.
 */
public interface xl4 extends IInterface {
    void K0(int p0) throws RemoteException;

    int zze();

    int zzf();

    lc1 zzg();

    void zzj(int p0) throws RemoteException;

    void zzk(int p0) throws RemoteException;

    boolean zzp();

    boolean zzq();

    boolean zzt();
}
