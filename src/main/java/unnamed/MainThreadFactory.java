/*
 * Ties EventBus delivery to the Android main thread: schedulers post onto the main Looper, and
 * isMainThread compares the current Looper with it.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;

import android.os.Looper;

public class MainThreadFactory implements MainThreadProvider {
    @Override
    public Scheduler newScheduler(EventBus eventBus) {
        return new HandlerScheduler(eventBus, Looper.getMainLooper(), 10);
    }

    @Override
    public boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }
}
