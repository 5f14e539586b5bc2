package unnamed;

import java.util.List;

/**
 * Result of a PermissionRequester request: the permissions granted (allGranted when every asked
 * one was), and those denied (doNotAskAgain when the system will no longer ask).
 */
public abstract class PermissionCallback {

    public void onGranted(List<String> granted, boolean allGranted) {
    }

    public void onDenied(List<String> denied, boolean doNotAskAgain) {
    }
}
