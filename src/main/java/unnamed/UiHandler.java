package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * The main-thread handler that background work posts its results to.
 */
public final class UiHandler {
    public static final Handler handler = new Handler(Looper.getMainLooper());

    private UiHandler() {
    }
}
