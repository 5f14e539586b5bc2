/*
 * Remote call that casts its arguments, sends the telemetry data to the client's service, and then
 * completes the result holder with null.
 */
package unnamed;

import com.google.android.gms.common.internal.TelemetryData;

public final class TelemetryRequestAction implements RemoteCall {
    public final TelemetryData telemetryData;

    @Override
    public final void accept(Object apiClient, Object resultHolder) {
        BundleListener bundleListener = (BundleListener) resultHolder;
        int i = TelemetryLoggingClient.flags;
        ((TelemetryService) ((TelemetryServiceClient) apiClient).getService()).log(this.telemetryData);
        bundleListener.complete(null);
    }

    public TelemetryRequestAction(TelemetryData telemetryData) {
        this.telemetryData = telemetryData;
    }
}
