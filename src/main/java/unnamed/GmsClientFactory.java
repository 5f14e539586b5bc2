/*
 * Client builder for a Google Play services API. It casts the opaque options to ClientConfig, so
 * any other options type throws ClassCastException, and hands every argument on to
 * ConfiguredApiClient.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;

final class GmsClientFactory extends com.google.android.gms.common.api.a.a_2 {
    @Override
    public final com.google.android.gms.common.api.a.f buildClient(Context context, Looper looper, ApiClientSettings clientSettings, Object options, ApiConnectionCallbacks callbacks, ApiConnectionFailedListener onFailedListener) {
        ClientConfig config = (ClientConfig) options;
        return new ConfiguredApiClient(context, looper, clientSettings, config, callbacks, onFailedListener);
    }
}
