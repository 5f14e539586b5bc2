/*
 * Callback that takes a service client and a listener. It submits the provider's payload to the
 * client's RemoteService, flushes it, and then reports a null result to the listener.
 */
package unnamed;

public final class ServiceCallback implements ClientCall {
    public final ServiceProvider provider;

    public ServiceCallback(ServiceProvider provider) {
        this.provider = provider;
    }

    @Override
    public final void accept(Object obj, Object obj2) {
        ServiceProvider provider = this.provider;
        com.google.android.gms.common.internal.b_2 client = (ServiceClient) obj;
        BundleListener bundleListener = (BundleListener) obj2;
        ((RemoteService) client.getService()).submit(provider.payload);
        ((RemoteService) client.getService()).flush();
        // The listener is told only after both service calls return; an exception from either of
        // them skips this.
        bundleListener.onResult(null);
    }
}
