/*
 * Abstract view of request headers with read-only, mutable, get, remove and set access. create
 * builds an instance from raw headers through HeadersImpl, always passing true.
 */
package unnamed;

import java.util.Map;

public abstract class RequestHeaders {
    @Deprecated
    protected RequestHeaders() {
    }
    public static RequestHeaders create(RawHeaders rawHeaders) {
        return HeadersImpl.Companion.create(rawHeaders, true);
    }
    public abstract Map<String, String> getHeaders();
    public abstract Map<String, String> getMutableHeaders();
    public abstract String getValue(String key);
    public abstract String removeValue(String key);
    public abstract String setValue(String key, String value);
}
