/*
 * Registers a receiver for ACTION_CLOSE_SYSTEM_DIALOGS between start and stop, and calls the
 * listener's onPipEntered when that broadcast arrives, subject to the recentsOnly filter. The
 * registered flag makes start and stop idempotent: a second start does not register twice, and
 * stop on an unregistered helper does nothing.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Watches for the user leaving the player with the Home or Recents key (the system closes its
 * dialogs then) and tells the listener, which keeps playing in picture-in-picture or stops.
 */
public class LifecycleHelper {
    private final Context context;
    private final boolean recentsOnly;
    private final Listener listener;
    private boolean registered;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            String reason = intent.getStringExtra(StringDecoder.decode("", ""));
            // With recentsOnly set, a broadcast without the reason extra is ignored; otherwise
            // every broadcast notifies the listener.
            if (recentsOnly && reason == null) {
                return;
            }
            listener.onPipEntered();
        }
    };

    public LifecycleHelper(Context context, boolean recentsOnly, Listener listener) {
        this.context = context;
        this.recentsOnly = recentsOnly;
        this.listener = listener;
    }

    public void start() {
        if (registered) {
            return;
        }
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // From API 33 the overload that takes an export flag is used.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
        registered = true;
    }

    public void stop() {
        if (registered) {
            context.unregisterReceiver(receiver);
            registered = false;
        }
    }

    public interface Listener {
        void onPipEntered();
    }
}
