package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Watches for the user leaving the player with the Home or recent-apps key (the system closes its
 * dialogs with a reason) and tells the player, which may then go on in picture-in-picture.
 */
public class PlayerHelper extends BroadcastReceiver {
    private static final String EXTRA_REASON = "reason";

    private final Context context;
    private final boolean keepAfterLeave;
    private final Callback callback;
    private boolean started;

    public PlayerHelper(Context context, boolean keepAfterLeave, Callback callback) {
        this.context = context;
        this.keepAfterLeave = keepAfterLeave;
        this.callback = callback;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        context.registerReceiver(this, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    public void stop() {
        if (started) {
            started = false;
            context.unregisterReceiver(this);
        }
    }

    @Override
    public void onReceive(Context c, Intent intent) {
        String reason = intent.getStringExtra(EXTRA_REASON);
        if (!"homekey".equals(reason) && !"recentapps".equals(reason)) {
            return;
        }
        callback.onUserLeave();
        if (!keepAfterLeave) {
            stop();
        }
    }

    public interface Callback {
        void onUserLeave();
    }
}
