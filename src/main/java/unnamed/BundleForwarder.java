/*
 * Passes each Bundle it receives in onBundle straight to the BundleListener it was built with.
 */
package unnamed;

import android.os.Bundle;

final class BundleForwarder extends BaseCallback {
    final BundleListener listener;

    BundleForwarder(AdBridge bridge, BundleListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onBundle(Bundle bundle) {
        this.listener.deliver(bundle);
    }
}
