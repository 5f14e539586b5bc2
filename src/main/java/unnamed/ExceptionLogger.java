/*
 * Singleton zzfsk function that casts its input to an Exception, passes it to zzcat.zzh, and
 * returns null.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzcat;
import com.google.android.gms.internal.ads.zzfsk;

import java.util.List;

public final class ExceptionLogger implements zzfsk {
    public static final ExceptionLogger INSTANCE = new ExceptionLogger();

    private ExceptionLogger() {}

    @Override
    public final Object apply(Object obj) {
        // An input that is not an Exception throws ClassCastException here.
        Exception exception = (Exception) obj;
        List list = ErrorHandler.errorList;
        zzcat.zzh("", exception);
        return null;
    }
}
