/*
 * Hands out an AppSetIdProvider backed by a new zzr built from the given Context.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.internal.appset.zzr;

public final class AppSetIdProviderFactory {

    public static AppSetIdProvider create(Context context) {
        return new zzr(context);
    }
}
