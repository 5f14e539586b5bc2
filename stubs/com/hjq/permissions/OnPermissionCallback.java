package com.hjq.permissions;

import com.hjq.permissions.permission.base.IPermission;

import java.util.List;

/**
 * Stand-in for XXPermissions' OnPermissionCallback (the library is not on Maven Central).
 */
public interface OnPermissionCallback {
    /** permissions: those granted; allGranted: every requested permission was granted. */
    void onGranted(List<IPermission> permissions, boolean allGranted);

    /** permissions: those denied; doNotAskAgain: the system will no longer show its dialog for one of them. */
    default void onDenied(List<IPermission> permissions, boolean doNotAskAgain) {
    }
}
