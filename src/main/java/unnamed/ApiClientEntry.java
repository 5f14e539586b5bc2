/*
 * An immutable record that ties a client, its callback holder and an integer client id together;
 * the constructor sets all three final fields once.
 */
package unnamed;

public final class ApiClientEntry {
    public final com.google.android.gms.common.api.c client;
    public final com.google.android.gms.common.api.internal.n0 callbackHolder;
    public final int clientId;

    public ApiClientEntry(com.google.android.gms.common.api.internal.n0 callbackHolder, int clientId,
            com.google.android.gms.common.api.c client) {
        this.callbackHolder = callbackHolder;
        this.clientId = clientId;
        this.client = client;
    }
}
