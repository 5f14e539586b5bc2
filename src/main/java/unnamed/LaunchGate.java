package unnamed;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

/**
 * Integrity gate of the launcher: the launch goes on only when the app is signed with the
 * certificate whose SHA-256 digest (hex) is given.
 */
public class LaunchGate {

    public static boolean allows(Activity activity, String expectedDigest) {
        boolean allowed = false;
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures != null && info.signatures.length > 0) {
                allowed = digest(info.signatures[0]).equalsIgnoreCase(expectedDigest);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return allowed;
    }

    private static String digest(Signature signature) throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(signature.toByteArray());
        StringBuilder hex = new StringBuilder();
        for (byte b : hash) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
