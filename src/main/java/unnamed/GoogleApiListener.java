/*
 * Callback that receives an ApiResponse result or a lost-connection notice.
 */
package unnamed;

public interface GoogleApiListener extends com.google.android.gms.common.api.a.f {

    void onResult(ApiResponse googleApiResponse);

    void onConnectionLost();
}
