/*
 * Handles ACCEPT_HANDOVER itself and defers every other permission to PermissionDelegate. That
 * permission counts as granted per PermissionUtils.isGranted, and as permanently denied when it is
 * neither granted nor in need of a rationale.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

class HandoverPermissionChecker extends PermissionDelegate {

    @Override
    public boolean isPermanentlyDenied(Activity activity, String permission) {
        if (PermissionUtils.equalsPermission(permission, "android.permission.ACCEPT_HANDOVER")) {
            return !PermissionUtils.isGranted(activity, permission) && !PermissionUtils.shouldShowRationale(activity, permission);
        } else {
            return super.isPermanentlyDenied(activity, permission);
        }
    }

    @Override
    public boolean isGranted(Context context, String permission) {
        return PermissionUtils.equalsPermission(permission, "android.permission.ACCEPT_HANDOVER") ?
                PermissionUtils.isGranted(context, permission) : super.isGranted(context, permission);
    }

}
