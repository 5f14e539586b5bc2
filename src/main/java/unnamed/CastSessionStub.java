/*
 * Turns a binder into a CastSession, reusing an in-process implementation when the binder has one
 * and otherwise wrapping the binder in a CastSessionProxy.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;

import com.google.android.gms.internal.cast.zzb;

/**
 * Base stub implementation for {@link CastSession}.
 */
public abstract class CastSessionStub extends zzb implements CastSession {
    public static CastSession asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }

        // queryLocalInterface returns an object only when it was registered in this process under
        // this exact descriptor string.
        IInterface iInterface = obj.queryLocalInterface("com.google.android.gms.cast.framework.ICastSession");
        if (iInterface instanceof CastSession) {
            return (CastSession) iInterface;
        } else {
            return new CastSessionProxy(obj);
        }
    }

    protected CastSessionStub() {
        super(null);
    }

}
