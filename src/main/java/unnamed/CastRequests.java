package unnamed;

import android.content.Context;

/** Holds what is being cast now (set when a cast starts, read by CastService and the cast controls). */
public class CastRequests {
    private static CastMediaResult request;

    public static void setRequest(CastMediaResult castRequest) {
        request = castRequest;
    }

    public static CastMediaResult getRequest() {
        return request;
    }

    public static void clear(Context context) {
        request = null;
    }

    /** An item of the queue has finished on the TV and the next one is about to load: nothing is kept per item. */
    public static void onItemStarted(Context context) {
    }
}
