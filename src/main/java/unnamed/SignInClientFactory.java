/*
 * Client builder whose buildClient casts apiOptions to SignInConfig, copies a static int into a
 * local, then executes throw null, which raises a NullPointerException, so it returns no client.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

final class SignInClientFactory extends Api.AbstractClientBuilder {
    @Override
    public final Api.Client buildClient(Context context, Looper looper, ApiClientSettings clientSettings,
                                        Object apiOptions, GoogleApiClient.ConnectionCallbacks connectedListener,
                                        GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        SignInConfig options = (SignInConfig) apiOptions;
        int i = com.google.android.gms.signin.internal.a.m;
        throw null;
    }

}
