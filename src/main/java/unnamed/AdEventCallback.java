/*
 * Binder interface reporting ad clicks, closes, impressions, leaving the app, and immersive-mode
 * changes.
 */
package unnamed;

import android.os.IInterface;

public interface AdEventCallback extends IInterface {
    void onAdClicked();

    void setImmersiveMode(boolean immersive);

    void onAdClosed();

    void onAdLeftApplication();

    void onAdImpression();
}
