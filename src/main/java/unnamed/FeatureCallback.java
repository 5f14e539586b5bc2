/*
 * Handles a feature request given a connected client and a result sink. It asks the client's
 * IFeatureService for the stored feature names. The answer goes through a FeatureCallbackAdapter
 * that wraps the stored TaskCompletionSource and the sink.
 */
package unnamed;

public final class FeatureCallback implements ServiceCallback {
    public final TaskCompletionSource completionSource;
    public final String[] featureNames;

    public FeatureCallback(TaskCompletionSource completionSource, String[] featureNames) {
        this.completionSource = completionSource;
        this.featureNames = featureNames;
    }

    @Override
    public final void accept(Object client, Object callback) {
        TaskCompletionSource taskCompletionSource = this.completionSource;
        String[] names = this.featureNames;
        // These casts throw ClassCastException if the caller supplies any other client or callback
        // type.
        com.google.android.gms.common.internal.b_2 gmsClient = (FeatureServiceClient) client;
        ResultSink resultSink = (ResultSink) callback;
        FeatureCallbackAdapter adapter = new FeatureCallbackAdapter(taskCompletionSource, resultSink);
        ((IFeatureService) gmsClient.getService()).requestFeatures(adapter, names);
    }
}
