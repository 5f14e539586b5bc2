/*
 * A Callable that, when called, passes its stored Uri to UiHandler.openUri and returns that call's
 * result.
 */
package unnamed;

import android.net.Uri;

import com.google.android.gms.internal.ads.zzfps;

import java.util.concurrent.Callable;

public final class OpenUriTask implements Callable {
    public final Uri uri;
    public OpenUriTask(Uri uri) {
        this.uri = uri;
    }
    @Override // java.util.concurrent.Callable
    public final Object call() {
        zzfps handler = UiHandler.AD_SIGNAL_COLLECTOR;
        AdServices.getInstance();
        return UiHandler.openUri(this.uri);
    }
}
