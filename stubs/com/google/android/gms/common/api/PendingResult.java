package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Play services' PendingResult: a result that is set once; the callback is told on the
 * main thread (at once if the result is already there).
 */
public class PendingResult<R extends Result> {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private R result;
    private ResultCallback<? super R> callback;

    public synchronized void setResult(R result) {
        this.result = result;
        deliver();
    }

    public synchronized void setResultCallback(ResultCallback<? super R> callback) {
        this.callback = callback;
        deliver();
    }

    private void deliver() {
        final R r = result;
        final ResultCallback<? super R> c = callback;
        if (r == null || c == null) return;
        callback = null;
        handler.post(() -> c.onResult(r));
    }
}
