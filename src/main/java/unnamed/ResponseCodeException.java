/*
 * IOException that carries a response code together with the request and response header maps. The
 * message formats all three values, and both maps are stored as deep copies.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResponseCodeException extends IOException {

    private final int responseCode;
    private final Map<String, List<String>> requestHeaders;
    private final Map<String, List<String>> responseHeaders;


    public ResponseCodeException(int responseCode, Map<String, List<String>> requestHeaders, Map<String, List<String>> responseHeaders) {
        super(StringFormatter.format("response code error: %d, \n request headers: %s \n response headers: %s", responseCode, requestHeaders, responseHeaders));
        this.responseCode = responseCode;
        this.requestHeaders = copyHeaders(requestHeaders);
        this.responseHeaders = copyHeaders(responseHeaders);
    }

    /**
     * Puts a new ArrayList of each entry's values into a new HashMap, so later changes to the
     * caller's maps or lists do not reach this exception. A null map throws NullPointerException
     * at entrySet.
     */
    private static Map<String, List<String>> copyHeaders(Map<String, List<String>> headers) {
        Map<String, List<String>> copiedHeaders = new HashMap<>();
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            copiedHeaders.put(entry.getKey(), new ArrayList<>(entry.getValue()));
        }

        return copiedHeaders;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
