/*
 * Looks up entries for a request on a remote service over an HttpConnection. fetchItems first
 * opens a session with connect, which yields a token. queryAll then sends up to two batches of
 * calls, one built from the request's match fields and one from its text, with one parameter map
 * per variant. Replies are filtered to supported formats and turned into ResultModel.Entry objects
 * whose local path is cachePath plus a suffix plus the format. finish releases the session token,
 * and the shared cancelled flag is checked between steps so a cancel stops work early.
 */
package unnamed;

import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

class RemoteLookupTask extends BaseLookupTask {
    private static final String SERVICE_URL;
    /**
     * Extra parameters sent with every query call. The constructor adds one entry with the value
     * "50".
     */
    private final HashMap<String, String> params = new HashMap<>();
    /**
     * Set by connect and used by every later call, so connect must run before any query.
     */
    private HttpConnection connection;
    /**
     * Cleared by sendResult, so a second finish sends nothing.
     */
    private String responseToken = null;

    static {
        SERVICE_URL = StringDecoder.decode("", "");
    }

    RemoteLookupTask(String userAgent, AtomicBoolean cancelChecker) {
        super(userAgent, cancelChecker);
        this.params.put(StringDecoder.decode("", ""), Integer.toString(50));
    }

    /**
     * Both batches append to one list. It returns null when cancelled before a batch, or when
     * either batch failed and nothing was collected. Otherwise it returns what was collected, even
     * if one batch failed. For example, if the match batch fails and the text batch yields 3
     * entries, those 3 are returned; if both succeed with no entries, the list is empty.
     */
    private List<ResultModel.Entry> queryAll(ResultModel.Request inputRecord, String cachePath) {
        if (this.cancelled.get()) {
            return null;
        }

        ArrayList<ResultModel.Entry> result = new ArrayList<>();
        // parseResponse returns null on cancel or on an empty batch, so both count as success
        // here.
        Throwable firstError = parseResponse(buildParams(inputRecord, true), result, cachePath);
        boolean success = firstError == null;

        if (this.cancelled.get()) {
            return null;
        }
        Throwable secondError = parseResponse(buildParams(inputRecord, false), result, cachePath);
        boolean otherSuccess = secondError == null;

        if (!(success && otherSuccess) && result.isEmpty()) {
            if (firstError != null) {
                firstError.getClass().toString();
                StringDecoder.decode("", "");
                firstError.getMessage();
            } else {
                secondError.getClass().toString();
                StringDecoder.decode("", "");
                secondError.getMessage();
            }
            return null;
        }

        return result;
    }

    /**
     * Keeps the new connection even if the token call then fails. Any exception, including a bad
     * URL or a reply of an unexpected type, yields false and leaves responseToken unchanged.
     */
    private boolean connect() {
        boolean success = true;
        try {
            HttpConnection httpConnection = new HttpConnection(new URL(SERVICE_URL), this.userAgent, 32);
            this.connection = httpConnection;
            HashMap responseMap = (HashMap) httpConnection.call(StringDecoder.decode("", ""), "", "", StringDecoder.decode("", ""), this.userAgent);
            this.responseToken = (String) responseMap.get(StringDecoder.decode("", ""));
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }

    // Releases the session token; off the main thread when called from it.
    private void sendResult() {
        if (this.responseToken == null || this.connection == null) {
            return;
        }

        // The token is copied to a local before the thread starts because responseToken is cleared
        // right after. The background call reads the connection when it runs.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            String token = this.responseToken;
            new Thread() {
                @Override
                public void run() {
                    HttpConnection conn = RemoteLookupTask.this.connection;
                    if (conn != null) {
                        try {
                            conn.call(StringDecoder.decode("", ""), token);
                        } catch (Exception e) {
                            Log.w(StringDecoder.decode("", ""), StringDecoder.decode("", ""), e);
                        }
                    }
                }
            }.start();
        } else {
            try {
                this.connection.call(StringDecoder.decode("", ""), this.responseToken);
            } catch (Exception e) {
                Log.w(StringDecoder.decode("", ""), StringDecoder.decode("", ""), e);
            }
        }
        this.responseToken = null;

    }

    /**
     * Returns one map per variant, or an empty list when cancelled or when the batch's field is
     * missing. The match batch needs firstMatch to be non-null; the text batch needs non-empty
     * text. For example, 3 variants with text set and useMatch false give 3 maps, each holding one
     * variant and the text. secondMatch is copied even when it is null.
     */
    private ArrayList<HashMap<String, String>> buildParams(ResultModel.Request inputRecord, boolean useMatch) {
        ArrayList<HashMap<String, String>> resultList = new ArrayList<>();
        if (this.cancelled.get()) {
            return resultList;
        }

        if (useMatch && inputRecord.firstMatch == null) {
            return resultList;
        }

        if (!useMatch && TextUtils.isEmpty(inputRecord.text)) {
            return resultList;
        }

        for (String query : inputRecord.variants) {
            HashMap<String, String> entry = new HashMap<>();
            entry.put(StringDecoder.decode("", ""), query);

            if (useMatch) {
                entry.put(StringDecoder.decode("", ""), inputRecord.firstMatch);
                entry.put(StringDecoder.decode("", ""), inputRecord.secondMatch);
            } else {
                entry.put(StringDecoder.decode("", ""), inputRecord.text);
            }
            resultList.add(entry);
        }

        return resultList;
    }

    /**
     * Returns the last error seen, or null when the batch is empty, when it is cancelled after the
     * call, or on success. A failed call leaves result null, so the parse step adds nothing and
     * the call's error is returned.
     */
    private Exception parseResponse(ArrayList<HashMap<String, String>> params, ArrayList<ResultModel.Entry> output, String cachePath) {
        if (params.isEmpty()) {
            return null;
        }

        HashMap result = null;
        Exception error = null;

        try {
            result = (HashMap)
                    this.connection.call(
                            StringDecoder.decode("", ""),
                            this.responseToken,
                            params,
                            this.params
                    );

        } catch (Exception e) {
            e.printStackTrace();
            error = e;
        }

        if (this.cancelled.get()) {
            return null;
        }

        try {
            if (result != null && result.get(StringDecoder.decode("", "")) instanceof Object[]) {

                Object[] items = (Object[]) result.get(StringDecoder.decode("", ""));

                if (items != null && items.length > 0) {
                    for (Object obj : items) {
                        if (this.cancelled.get())
                            break;

                        String format = (String) ((HashMap) obj).get(StringDecoder.decode("", ""));

                        String label = (String) ((HashMap) obj).get(StringDecoder.decode("", ""));

                        String title = (String) ((HashMap) obj).get(StringDecoder.decode("", ""));

                        String downloadUrl = (String) ((HashMap) obj).get(StringDecoder.decode("", ""));

                        String scoreText = (String) ((HashMap) obj).get(StringDecoder.decode("", ""));

                        // Items whose format FormatUtils rejects are skipped. scoreText is parsed
                        // with -1 as the default.
                        if (FormatUtils.isSupported(format)) {
                            output.add(new ResultModel.Entry(downloadUrl, title, MiscUtils.parseIntOrDefault(scoreText, -1), label,
                                    cachePath + StringDecoder.decode("", "") + format));
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A bad item, such as one that is not a HashMap, ends the loop here, and the entries
            // already added stay in output.
            error = e;
            error.printStackTrace();
        }

        return error;
    }

    @Override
    public void finish() {
        sendResult();
    }

    /**
     * Returns null without network work when variants is null or the task is cancelled, and null
     * when connect fails. The short-circuit order means connect runs only after the first two
     * checks pass.
     */
    List<ResultModel.Entry> fetchItems(ResultModel.Request item, String cachePath) {
        return (item.variants == null || this.cancelled.get() || !connect()) ? null : queryAll(item, cachePath);
    }
}
