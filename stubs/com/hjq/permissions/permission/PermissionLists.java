package com.hjq.permissions.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.hjq.permissions.permission.base.IPermission;

/**
 * Stand-in for XXPermissions' PermissionLists (the library is not on Maven Central). As in the library, the
 * Android 13 media permissions stand for READ_EXTERNAL_STORAGE on older systems.
 */
public final class PermissionLists {

    private PermissionLists() {
    }

    public static IPermission getReadMediaVideoPermission() {
        return new RuntimePermission(Manifest.permission.READ_MEDIA_VIDEO, 33);
    }

    public static IPermission getReadMediaAudioPermission() {
        return new RuntimePermission(Manifest.permission.READ_MEDIA_AUDIO, 33);
    }

    public static IPermission getWriteExternalStoragePermission() {
        return new RuntimePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 1);
    }

    private static final class RuntimePermission implements IPermission {
        private final String name;
        private final int fromSdk;

        RuntimePermission(String name, int fromSdk) {
            this.name = name;
            this.fromSdk = fromSdk;
        }

        @Override
        public String getPermissionName() {
            return Build.VERSION.SDK_INT >= fromSdk ? name : Manifest.permission.READ_EXTERNAL_STORAGE;
        }

        @Override
        public boolean isGrantedPermission(Context context) {
            return context.checkSelfPermission(getPermissionName()) == PackageManager.PERMISSION_GRANTED;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof RuntimePermission && ((RuntimePermission) o).getPermissionName().equals(getPermissionName());
        }

        @Override
        public int hashCode() {
            return getPermissionName().hashCode();
        }

        @Override
        public String toString() {
            return getPermissionName();
        }
    }
}
