/*
 * Collects distinct permissions and reports them all granted at once when every one is already
 * held. Otherwise it registers a one-shot launcher under a fresh key. On the system's answer it
 * re-checks each permission and splits them into granted and denied.
 */
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.ActivityResultRegistry;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.hjq.permissions.permission.base.IPermission;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for XXPermissions (com.github.getActivity:XXPermissions, not on Maven Central): asks Android for runtime
 * permissions through the activity's ActivityResultRegistry and reports granted / denied to the callback, and opens
 * the app's system settings page.
 */
public final class XXPermissions {
    private static final AtomicInteger nextKey = new AtomicInteger();

    private final Fragment fragment;
    private final List<IPermission> permissions = new ArrayList<>();

    private XXPermissions(Fragment fragment) {
        this.fragment = fragment;
    }

    public static XXPermissions with(Fragment fragment) {
        return new XXPermissions(fragment);
    }

    public XXPermissions permission(IPermission permission) {
        if (!permissions.contains(permission)) {
            permissions.add(permission);
        }
        return this;
    }

    public void request(final OnPermissionCallback callback) {
        final FragmentActivity activity = fragment.getActivity();
        // With no live activity, the callback is never called.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (isGrantedPermissions(activity, permissions)) {
            callback.onGranted(new ArrayList<>(permissions), true);
            return;
        }
        final String[] names = new String[permissions.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = permissions.get(i).getPermissionName();
        }
        final ActivityResultRegistry registry = activity.getActivityResultRegistry();
        final ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = registry.register("XXPermissions#" + nextKey.getAndIncrement(),
                new ActivityResultContracts.RequestMultiplePermissions(), (Map<String, Boolean> result) -> {
                    launcher[0].unregister();
                    List<IPermission> granted = new ArrayList<>();
                    List<IPermission> denied = new ArrayList<>();
                    boolean doNotAskAgain = false;
                    for (IPermission permission : permissions) {
                        if (permission.isGrantedPermission(activity)) {
                            granted.add(permission);
                        } else {
                            denied.add(permission);
                            doNotAskAgain |= !activity.shouldShowRequestPermissionRationale(permission.getPermissionName());
                        }
                    }
                    if (denied.isEmpty()) {
                        callback.onGranted(granted, true);
                        return;
                    }
                    if (!granted.isEmpty()) {
                        callback.onGranted(granted, false);
                    }
                    callback.onDenied(denied, doNotAskAgain);
                });
        launcher[0].launch(names);
    }

    public static boolean isGrantedPermissions(Context context, List<IPermission> permissions) {
        for (IPermission permission : permissions) {
            if (!permission.isGrantedPermission(context)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The permission is ignored, and the app's details page always opens.
     */
    public static void startPermissionActivity(Fragment fragment, IPermission permission) {
        fragment.startActivity(settingsIntent(fragment.requireContext()));
    }

    public static void startPermissionActivity(Context context, IPermission permission) {
        Intent intent = settingsIntent(context);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static Intent settingsIntent(Context context) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
    }
}
