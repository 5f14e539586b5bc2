/*
 * Lifecycle observer whose only work is calling ReportSender.isReportSent on each resume and
 * discarding the result. Its other callbacks are empty.
 */
package androidx.lifecycle;

import android.content.Context;

import unnamed.ReportSender;

public class SettingLife implements LifecycleObserver {

    private Context context;

    public SettingLife(Context context) {
        this.context = context;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        // The return value is ignored, so only whatever the call itself does matters here.
        ReportSender.isReportSent(context);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {

    }

}
