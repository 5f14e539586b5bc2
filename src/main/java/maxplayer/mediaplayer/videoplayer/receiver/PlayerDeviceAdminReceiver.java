package maxplayer.mediaplayer.videoplayer.receiver;

import android.app.admin.DeviceAdminReceiver;

/** The app's device administrator (the private folder's uninstall protection); the system drives it. */
public class PlayerDeviceAdminReceiver extends DeviceAdminReceiver {
}
