/*
 * Runs a remote call on a connected client. accept casts the client and listener to their expected
 * types and wraps the stored completion source and the listener in a BundleForwarder. It then asks
 * the client's ChannelService to unsubscribe the stored scopes, with that forwarder as the
 * callback. A client or listener of another type throws ClassCastException.
 */
package unnamed;

public final  class ServiceTokenRequest implements RemoteCall {
    public final AdBridge completionSource;
    public final String[] scopes;

    public ServiceTokenRequest(AdBridge completionSource, String[] scopes) {
        this.completionSource = completionSource;
        this.scopes = scopes;
    }

    @Override
    public final void accept(Object client, Object listener) {
        AdBridge completionSource = this.completionSource;
        String[] scopes = this.scopes;
        ServiceClient serviceClient = (ServiceClient) client;
        BundleListener bundleListener = (BundleListener) listener;
        BundleForwarder forwarder = new BundleForwarder(completionSource, bundleListener);
        ((ChannelService) serviceClient.getService()).unsubscribeChannels(forwarder, scopes);
    }
}
