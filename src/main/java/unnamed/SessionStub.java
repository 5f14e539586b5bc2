package unnamed;

import android.os.IBinder;
import android.os.IInterface;

import com.google.android.gms.internal.cast.zzb;

/**
 * Binder stub for the cast session interface.
 */
public abstract class SessionStub extends zzb implements SessionApi {

    // returns the local implementation if there is one, else a proxy for the binder
    public static SessionApi asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface iface = binder.queryLocalInterface("com.google.android.gms.cast.framework.ISession");
        if (iface instanceof SessionApi) {
            return (SessionApi)iface;
        }
        return new SessionApiProxy(binder);
    }

    protected SessionStub() {
        super(null);
    }
}
