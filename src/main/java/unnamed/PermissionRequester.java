/*
 * Runtime permission requests in builder style: permission() collects names in the order added,
 * and request() keeps only those not yet granted. When none are missing, the callback hears at
 * once and no dialog shows. Otherwise a RequestFragment with no view is handed the missing names
 * and the callback through its fields, not through arguments. It asks the system in onCreate,
 * sorts the answers into granted and denied, reports them, then removes itself.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions with Android's own API: a headless fragment added to the activity
 * makes the request and hands the result to the PermissionCallback.
 */
public final class PermissionRequester {
    private static final String TAG = "PermissionRequester";
    private final FragmentActivity activity;
    /**
     * Filled by permission(); duplicates are kept as added.
     */
    private final List<String> permissions = new ArrayList<>();

    private PermissionRequester(FragmentActivity activity) {
        this.activity = activity;
    }

    public static PermissionRequester with(FragmentActivity activity) {
        return new PermissionRequester(activity);
    }

    public static PermissionRequester with(Fragment fragment) {
        return new PermissionRequester(fragment.requireActivity());
    }

    public PermissionRequester permission(String permission) {
        permissions.add(permission);
        return this;
    }

    public void request(PermissionCallback callback) {
        // Only the missing permissions go to the system dialog, so a partly granted set asks for
        // the rest alone.
        List<String> denied = getDenied(activity, permissions.toArray(new String[0]));
        if (denied.isEmpty()) {
            // The callback gets a copy of every requested name with allGranted true, and onDenied
            // is not called. An empty builder also lands here.
            callback.onGranted(new ArrayList<>(permissions), true);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = denied.toArray(new String[0]);
        fragment.callback = callback;
        // Committing allows state loss, so the fragment is added even after the activity saved its
        // state; its onCreate then starts the request.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    /** The given permissions that are not granted yet. */
    public static List<String> getDenied(Context context, String... permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    /** Opens the app's settings page, where a permission denied for good can still be granted. */
    public static void openSettings(Fragment fragment, String permission) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", fragment.requireContext().getPackageName(), null));
        fragment.startActivity(intent);
    }

    /** Opens the app's settings page for a result: the fragment hears back in onActivityResult(requestCode). */
    public static void request(Fragment fragment, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", fragment.requireContext().getPackageName(), null));
        fragment.startActivityForResult(intent, requestCode);
    }

    public static class RequestFragment extends Fragment {
        /**
         * Answers carrying any other request code are ignored below.
         */
        private static final int REQUEST_CODE = 1025;
        /**
         * Set before the fragment is added and kept in no Bundle, so a fragment the system
         * recreates finds both fields null.
         */
        String[] permissions;
        PermissionCallback callback;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions == null) {
                // recreated without its request: nothing to ask
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            // The system dialog answers in onRequestPermissionsResult.
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] asked, int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, asked, grantResults);
            // A recreated fragment has no callback, so its answer is dropped here.
            if (requestCode != REQUEST_CODE || callback == null) {
                return;
            }
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            // Asked [CAMERA, RECORD_AUDIO] with results [GRANTED, DENIED] gives
            // onGranted([CAMERA], false) and then onDenied([RECORD_AUDIO], …). An empty results
            // array, as from an interrupted request, puts every asked name among the denied.
            for (int i = 0; i < asked.length; i++) {
                if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    granted.add(asked[i]);
                } else {
                    denied.add(asked[i]);
                }
            }
            // Both callbacks can fire for one request, onGranted first.
            if (!granted.isEmpty()) {
                callback.onGranted(granted, denied.isEmpty());
            }
            if (!denied.isEmpty()) {
                boolean doNotAskAgain = false;
                for (String permission : denied) {
                    // For a denied permission, a false rationale means the system will not show
                    // the dialog again, so one such name is enough to set the flag.
                    if (!shouldShowRequestPermissionRationale(permission)) {
                        doNotAskAgain = true;
                    }
                }
                callback.onDenied(denied, doNotAskAgain);
            }
            // The fragment removes itself once it has reported, so the next request adds a fresh
            // one.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
