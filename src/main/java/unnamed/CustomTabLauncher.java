/*
 * Opens a URI in a Custom Tab. zza takes a session from the callback, builds an intent on that
 * session and pins it to the package zzhbq.zza chooses for the context. It then launches the URI
 * and passes the context back to the callback as an Activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsSession;

import com.google.android.gms.internal.ads.zzbdh;
import com.google.android.gms.internal.ads.zzbdj;
import com.google.android.gms.internal.ads.zzhbq;

final class CustomTabLauncher implements zzbdh {
    final zzbdj callback;
    final Context context;
    final Uri uri;


    CustomTabLauncher(UiHandler handler, zzbdj callback, Context context, Uri uri) {
        this.callback = callback;
        this.context = context;
        this.uri = uri;
    }

    @Override
    public final void zza() {
        CustomTabsSession session = this.callback.zza();
        CustomTabsIntent intent = new CustomTabsIntent.Builder(session).build();
        intent.intent.setPackage(zzhbq.zza(this.context));
        intent.launchUrl(this.context, this.uri);
        Context context = this.context;
        // The cast requires the context given at construction to be an Activity; any other Context
        // throws ClassCastException here.
        this.callback.zzf((Activity) context);
    }
}
