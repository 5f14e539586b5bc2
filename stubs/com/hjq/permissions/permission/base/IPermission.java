package com.hjq.permissions.permission.base;

import android.content.Context;

/**
 * Stand-in for XXPermissions' IPermission (the library is not on Maven Central): one Android permission,
 * under the name this device uses for it.
 */
public interface IPermission {
    String getPermissionName();

    boolean isGrantedPermission(Context context);
}
