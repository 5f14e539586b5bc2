/*
 * Default interceptor for permission requests. Each of its five hooks, covering launch, dispatch,
 * granted, denied and finish, forwards its arguments unchanged to the PermissionDispatcher static
 * method of the same name. It passes itself as the first argument, and it keeps no state of its
 * own.
 */
package com.hjq.permissions;

import android.app.Activity;

import com.hjq.permissions.fragment.factory.PermissionFragmentFactory;

import java.util.List;

import unnamed.PermissionDispatcher;

/**
 *    desc   : 权限请求拦截接口默认实现类
 */
final class DefaultPermissionInterceptor implements OnPermissionInterceptor {

    /**
     * Receives the full permission list, the fragment factory, the description and the callback,
     * and hands all of them on.
     */
    @Override
    public void launchPermissionRequest(Activity activity, List allPermissions, PermissionFragmentFactory fragmentFactory, OnPermissionDescription permissionDescription, OnPermissionCallback callback) {
        PermissionDispatcher.launchPermissionRequest(this, activity, allPermissions, fragmentFactory, permissionDescription, callback);
    }

    @Override
    public void dispatchPermissionRequest(Activity activity, List allPermissions, PermissionFragmentFactory fragmentFactory, OnPermissionDescription permissionDescription, OnPermissionCallback callback) {
        PermissionDispatcher.dispatchPermissionRequest(this, activity, allPermissions, fragmentFactory, permissionDescription, callback);
    }

    /**
     * grantedPermissions and skipRequest are passed through without being checked.
     */
    @Override
    public void grantedPermissionRequest(Activity activity, List allPermissions, List grantedPermissions, boolean skipRequest, OnPermissionCallback callback) {
        PermissionDispatcher.grantedPermissionRequest(this, activity, allPermissions, grantedPermissions, skipRequest, callback);
    }

    @Override
    public void deniedPermissionRequest(Activity activity, List allPermissions, List deniedPermissions, boolean doNotAskAgain, OnPermissionCallback callback) {
        // deniedPermissions and the doNotAskAgain flag reach the dispatcher unchanged, together
        // with the callback.
        PermissionDispatcher.deniedPermissionRequest(this, activity, allPermissions, deniedPermissions, doNotAskAgain, callback);
    }

    @Override
    public void finishPermissionRequest(Activity activity, List allPermissions, boolean skipRequest, OnPermissionCallback callback) {
        // This is the last hook; skipRequest is forwarded as given.
        PermissionDispatcher.finishPermissionRequest(this, activity, allPermissions, skipRequest, callback);
    }
}
