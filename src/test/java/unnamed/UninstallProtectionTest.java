package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.admin.DeviceAdminInfo;
import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

import maxplayer.mediaplayer.videoplayer.receiver.PlayerDeviceAdminReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app can become a device administrator (so it can't be uninstalled with the private videos by mistake):
 * its admin receiver is declared for the system with the permission and policy file the system asks for.
 * (The screen that asks the user, SettingsAdminFragment, stops at a hidden colour string: see README.)
 */
@RunWith(RobolectricTestRunner.class)
public class UninstallProtectionTest {

    @Test
    public void theAdminReceiverIsDeclaredForTheSystem() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent enabled = new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryBroadcastReceivers(enabled, PackageManager.GET_META_DATA);
        assertEquals(1, found.size());
        ResolveInfo receiver = found.get(0);
        assertEquals(PlayerDeviceAdminReceiver.class.getName(), receiver.activityInfo.name);
        assertEquals(Manifest.permission.BIND_DEVICE_ADMIN, receiver.activityInfo.permission);

        DeviceAdminInfo info = new DeviceAdminInfo(app, receiver);
        assertEquals(PlayerDeviceAdminReceiver.class.getName(), info.getComponent().getClassName());
        assertTrue(info.getPackageName().equals(app.getPackageName()));
    }
}
