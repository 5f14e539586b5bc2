/*
 * Receives either a Throwable through zza or a result list of Uri through zzb and forwards it to
 * the zzbtk listener. On success the list is also stored on the owner. If pinging is enabled there
 * or alwaysNotify is set, each Uri is passed to the owner's pinger, possibly with an added
 * parameter. RemoteException from the listener is handed to zzcat.zzh in both paths.
 */
package unnamed;

import android.net.Uri;
import android.os.RemoteException;

import com.google.android.gms.internal.ads.zzbci;
import com.google.android.gms.internal.ads.zzbtk;
import com.google.android.gms.internal.ads.zzcat;
import com.google.android.gms.internal.ads.zzfjx;
import com.google.android.gms.internal.ads.zzfzp;

import java.util.List;

final class UriListCallback implements zzfzp {
    final ErrorHandler owner;
    // 传入的 ErrorHandler
    final zzbtk listener;
    // 传入的 zzbtk 回调
    final boolean alwaysNotify;
    // 为 true 时不论 owner 的设置都发送地址

    UriListCallback(ErrorHandler owner, zzbtk listener, boolean alwaysNotify) {
        this.owner = owner;
        this.listener = listener;
        this.alwaysNotify = alwaysNotify;
    }

    // 将错误回报给 zzbtk 监听器
    @Override
    public final void zza(Throwable error) {
        try {
            // A null message yields the text "Internal error: null".
            listener.zze("Internal error: " + error.getMessage());
        } catch (RemoteException e) {
            zzcat.zzh("", e);
        }
    }

    @Override
    public final void zzb(Object result) {
        // Only the cast to List is checked here; elements are cast to Uri when the loop reads
        // them.
        List<Uri> uris = (List<Uri>) result;
        try {
            ErrorHandler.setUris(owner, uris);
            listener.zzf(uris);
            // Tracked Uris get the owner's parameter set to "1" before the ping. Untracked ones
            // are pinged unchanged, and only when the zzhu flag read through AdFlagsProvider is
            // true.
            if (ErrorHandler.isPingEnabled(owner) || alwaysNotify) {
                for (Uri u : uris) {
                    if (owner.isTrackedUri(u)) {
                        u = ErrorHandler.appendParameter(owner, u,
                                ErrorHandler.getParameterName(owner), "1");
                        ErrorHandler.getPinger(owner).zzc(u.toString(), null);
                    } else if ((Boolean) AdFlagsProvider.get().zzb(zzbci.zzhu)) {
                        ErrorHandler.getPinger(owner).zzc(u.toString(), null);
                    }
                }
            }
        } catch (RemoteException e) {
            zzcat.zzh("", e);
        }
    }
}
