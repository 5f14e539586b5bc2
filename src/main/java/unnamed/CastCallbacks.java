/*
 * Forwards cast session events from the owning CastClient to its playback source. Launch, message
 * and send events each build a write call on the source, which is cast to CastApiClient, tag it
 * with a distinct number through e, and submit it. Launch and message results go to task listeners
 * bound to this object. Status changes are applied directly to the owner. Each write is skipped
 * when the owner has no source.
 */
package unnamed;

import com.google.android.gms.cast.LaunchOptions;

final class CastCallbacks extends CastBase {
    final CastClient owner;

    CastCallbacks(CastClient castClient, AccessMarker marker) {
        this.owner = castClient;
    }

    @Override // unnamed.CastBase
    public final void onLaunch(String str, LaunchOptions launchOptions) {
        CastClient castClient = this.owner;
        if (CastClient.getSource(castClient) != null) {
            PlaybackSource source = CastClient.getSource(castClient);
            com.google.android.gms.common.api.internal.h.a builder = com.google.android.gms.common.api.internal.h.a();
            // Any PlaybackSource that is not a CastApiClient throws ClassCastException here.
            CastApiClient apiClient = (CastApiClient) source;
            apiClient.doWrite(builder.b((ClientCall<CastServiceClient, CompletionSource>) (client, completion) ->
                    apiClient.launch(str, launchOptions, client, completion)).e(8406).a())
                    .b(new LaunchTaskListener(this));
        }
    }

    @Override // unnamed.CastBase
    public final void onStatus(int i) {
        CastClient.applyStatus(this.owner, i);
    }

    @Override // unnamed.CastBase
    public final void onMessage(String str, String str2) {
        CastClient castClient = this.owner;
        if (CastClient.getSource(castClient) != null) {
            PlaybackSource source = CastClient.getSource(castClient);
            com.google.android.gms.common.api.internal.h.a builder = com.google.android.gms.common.api.internal.h.a();
            CastApiClient apiClient = (CastApiClient) source;
            apiClient.doWrite(builder.b(new MessageCall(apiClient, str, str2, null)).e(8407).a())
                    .b(new MessageTaskListener(this));
        }
    }

    @Override // unnamed.CastBase
    public final void onSend(String str) {
        CastClient castClient = this.owner;
        if (CastClient.getSource(castClient) != null) {
            PlaybackSource source = CastClient.getSource(castClient);
            com.google.android.gms.common.api.internal.h.a builder = com.google.android.gms.common.api.internal.h.a();
            CastApiClient apiClient = (CastApiClient) source;
            // Unlike launch and message, the result of a send gets no listener.
            apiClient.doWrite(builder.b((ClientCall<CastServiceClient, CompletionSource>) (client, completion) ->
                    apiClient.send(str, client, completion)).e(8409).a());
        }
    }
}
