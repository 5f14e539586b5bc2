package unnamed;

import androidx.core.app.NotificationManagerCompat;

/** Whether the user lets the app post notifications. */
public class PushInfoProvider {

    public static boolean isEnabled() {
        return NotificationManagerCompat.from(ApplicationState.getAppContext()).areNotificationsEnabled();
    }
}
