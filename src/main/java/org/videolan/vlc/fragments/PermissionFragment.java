/*
 * Shows a screen asking for permission to read media (video and photos, or music and audio in
 * audio mode) and hands control back to the hosting activity once it is granted. onCreate sets
 * both pendingRequest and requested, so the first onResume that finds the permission missing asks
 * for it at once; updatePermissionUi then clears both flags. On API 33 and up, requests go through
 * XXPermissions in requestMediaPermission. Older releases use the framework requestPermissions
 * with request code 2, whose answer arrives in onRequestPermissionsResult. When a later check
 * finds no rationale to show, the button switches to opening app settings, and onResume checks
 * again when the user comes back.
 */
package org.videolan.vlc.fragments;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.permissions.permission.PermissionLists;
import com.hjq.permissions.permission.base.IPermission;

import java.util.List;

import maxplayer.mediaplayer.videoplayer.R;
import maxplayer.mediaplayer.videoplayer.activity.FragmentActivity;
import maxplayer.mediaplayer.videoplayer.activity.MainActivity;

import unnamed.Analytics;
import unnamed.SharedPrefs;
import unnamed.DisplayUtils;
import unnamed.PermissionChecker;
import unnamed.PermissionCompat;
import unnamed.StringLookup;
import unnamed.ApplicationState;
public class PermissionFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Used both as the analytics screen name and as MainActivity.currentScreen in onResume.
     */
    private static final String screenName = StringLookup.get("", "");
    private TextView permissionButton;
    private TextView permissionDesc;
    private LinearLayout descContainer;
    private ViewGroup contentLayout;
    private View rootView;
    /**
     * Set by onPermissionGranted; once true, onResume and onRequestPermissionsResult return
     * without doing anything.
     */
    private boolean navigated;
    /**
     * Computed in updatePermissionUi and read by onClick: true means the button opens app settings
     * instead of asking again.
     */
    private boolean openSettings;
    private AppCompatImageView permissionIcon;
    /**
     * True from onCreate until the first updatePermissionUi call; while set, the rationale check
     * counts as already shown, so the first pass asks rather than jumping to settings.
     */
    private boolean requested;
    /**
     * Makes updatePermissionUi issue the request itself; only onCreate sets it, and both
     * updatePermissionUi and onRequestPermissionsResult clear it.
     */
    private boolean pendingRequest;
    /**
     * Read from the arguments in onCreate; switches the permission, icons and texts from
     * video/storage to audio.
     */
    private boolean audioMode = false;

    /**
     * Tells the host what to do next: a MainActivity gets its flag set and reloads content, a
     * FragmentActivity is told permissions are ready, and any other activity is finished; a
     * detached fragment (null activity) only sets navigated.
     */
    private void onPermissionGranted() {
        navigated = true;
        final Activity activity = getActivity();
        if (activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) activity;
            mainActivity.permissionGranted = true;
            mainActivity.loadContent();
        } else if (activity instanceof FragmentActivity) {
            ((FragmentActivity) activity).onPermissionsReady();
        } else if(activity != null) {
            activity.finish();
        }
    }

    /**
     * The permission name passed to the rationale check depends on API level, and audio mode
     * overrides it on API 33 and up.
     */
    private void updatePermissionUi() {
        String permissionName = StringLookup.get("", "");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissionName = StringLookup.get("", "");
            if (audioMode) {
                permissionName = StringLookup.get("", "");
            }
        }

        // Send the user to the settings when no request is running and the system gives no rationale
        boolean showed = requested || shouldShowRequestPermissionRationale(permissionName);

        // Example: after a denial for which the system offers no rationale, requested is false and
        // the rationale check is false, so showed is false and openSettings is true; the button
        // then reads open settings and the description is shown.
        openSettings = !showed;
        int iconid = R.drawable.ic_permission_lock;

        if (openSettings) {
            permissionIcon.setImageResource(audioMode ? R.drawable.ic_audio_permission : iconid);
            descContainer.setVisibility(View.VISIBLE);
            permissionButton.setText(R.string.open_setting);
        } else {
            permissionIcon.setImageResource(audioMode ? R.drawable.ic_audio_permission_big : iconid);
            descContainer.setVisibility(View.GONE);
            permissionButton.setText(R.string.allow);
            // Only the first call after onCreate finds pendingRequest set, so the automatic
            // request fires once; later calls just refresh the UI.
            if (pendingRequest) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    requestMediaPermission();
                } else {
                    requestPermissions(PermissionChecker.STORAGE_PERMISSIONS, 2);
                }
            }
        }
        // On the first call requested is still true, so the root view's visibility is left as
        // inflated; later calls force it visible.
        if (!requested && rootView.getVisibility() != View.VISIBLE) {
            rootView.setVisibility(View.VISIBLE);
        }
        // Clearing both flags here makes every later resume rely on the real rationale result.
        pendingRequest = false;
        requested = false;
    }

    /**
     * No arguments are set, so audioMode stays false.
     */
    public static PermissionFragment newInstance() {
        return new PermissionFragment();
    }

    /**
     * Stores the flag under the key that onCreate reads back.
     */
    public static PermissionFragment newInstance(boolean audioMode) {
        PermissionFragment fragment = new PermissionFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(StringLookup.get("", ""), audioMode);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * API 33+ path: asks for the read-media video permission, or the audio one in audio mode,
     * where a preference flag is also cleared before asking.
     */
    private void requestMediaPermission() {
        IPermission permission = PermissionLists.getReadMediaVideoPermission();
        if (audioMode) {
            permission = PermissionLists.getReadMediaAudioPermission();
            SharedPrefs.putBoolean2(StringLookup.get("", ""), false);
        }

        XXPermissions.with(this).permission(permission).request(new OnPermissionCallback() {
            @Override
            public void onDenied(List permissions, boolean doNotAskAgain) {
                // A plain denial leaves the screen as it is so the user can tap again; a permanent
                // denial recomputes the UI, which can switch the button to settings.
                if (doNotAskAgain) {
                    updatePermissionUi();
                }
                // When hosted by a FragmentActivity in video mode, preference flags are recorded
                // on denial, with one more below API 30.
                if (getActivity() instanceof FragmentActivity) {
                    if (!audioMode) {
                        SharedPrefs.putBoolean2(StringLookup.get("", ""), true);
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                            SharedPrefs.putBoolean2(StringLookup.get("", ""), true);
                        }
                    }
                }
            }

            @Override
            public void onGranted(List permissions, boolean allGranted) {
                // A partial grant is treated like a denial and only refreshes the UI.
                if (!allGranted) {
                    updatePermissionUi();
                } else {
                    // On API 34 and up in video mode, two permissions are checked by name; an
                    // analytics event is logged only when the first is missing but the second is
                    // held. onPermissionGranted follows either way.
                    if (!audioMode && (Build.VERSION.SDK_INT >= 34) && isAlive()) {
                        Boolean primaryGranted = (PermissionCompat.checkSelfPermission(getContext(),
                                StringLookup.get("", "")) == PackageManager.PERMISSION_GRANTED);

                        if (!primaryGranted) {
                            Boolean secondaryGranted = (PermissionCompat.checkSelfPermission(getContext(),
                                    StringLookup.get("", "")) == PackageManager.PERMISSION_GRANTED);

                            if (secondaryGranted) {
                                Analytics.logEvent(StringLookup.get("", ""), StringLookup.get("", ""));
                            }
                        }
                    }
                    onPermissionGranted();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Taps are ignored once the fragment is no longer alive.
        if (!isAlive())
            return;

        switch (view.getId()) {
            case R.id.permission_button:
                // The settings path logs its event and leaves the screen; onResume checks the
                // permission again when the user returns.
                if (openSettings) {
                    Analytics.logEvent(screenName, StringLookup.get(audioMode ? "" : "", ""));
                    PermissionChecker.openAppSettings(this);
                    return;
                }
                Analytics.logEvent(screenName, StringLookup.get(audioMode ? "" : "", ""));

                // Same API split as updatePermissionUi: XXPermissions on 33 and up, otherwise the
                // framework request with code 2, which onRequestPermissionsResult matches.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    requestMediaPermission();
                } else {
                    requestPermissions(PermissionChecker.STORAGE_PERMISSIONS, 2);
                }
                break;
        }
    }

    /**
     * Setting both flags here makes the first onResume ask for the permission straight away.
     * Without arguments, audioMode keeps its false default.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.track(StringLookup.get("", ""));
        pendingRequest = true;
        requested = true;
        if (getArguments() != null) {
            audioMode = getArguments().getBoolean(StringLookup.get("", ""), false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_permission, container, false);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.v(false);
        actionBar.x(false);
        actionBar.z(false);
        actionBar.C(null);
        actionBar.E(null);
        actionBar.G(null);
        // The toolbar logo is set only when the host is a BaseActivity that has a toolbar.
        if (getActivity() instanceof org.videolan.vlc.application.BaseActivity) {
            if (((org.videolan.vlc.application.BaseActivity) getActivity()).getToolbar() != null) {
                actionBar.z(true);
                ((org.videolan.vlc.application.BaseActivity) getActivity()).getToolbar().setLogo(R.drawable.slogan);
            } else {
                actionBar.F(R.string.app_name);
            }
        } else {
            actionBar.F(R.string.app_name);
        }

        setHasOptionsMenu(false);
        descContainer = v.findViewById(R.id.ll_permission_desc);
        permissionDesc = v.findViewById(R.id.permission_desc);
        permissionButton = v.findViewById(R.id.permission_button);
        TextView permissionTitle = v.findViewById(R.id.permission_title);
        contentLayout = v.findViewById(R.id.rl_permission_content);
        permissionIcon = v.findViewById(R.id.permission_icon);
        permissionButton.setOnClickListener(this);
        // The description set here is always overwritten by the API-level block below; only the
        // icon and title stick.
        if (audioMode) {
            permissionIcon.setImageResource(R.drawable.ic_audio_permission_big);
            permissionTitle.setText(getString(R.string.audio_permission_text));
            permissionDesc.setText(getString(R.string.turn_on_music_and_audio));
        } else {
            permissionTitle.setText(getString(R.string.permission_title_new, getString(R.string.app_name)));
        }

        // The description depends on API level: on 33 and up it follows the mode, on 30 to 32 it
        // is always the music-and-audio text, and older releases get the storage text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (audioMode) {
                permissionDesc.setText(getString(R.string.turn_on_music_and_audio));
            } else {
                permissionDesc.setText(getString(R.string.turn_on_photos_and_videos));
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            permissionDesc.setText(getString(R.string.turn_on_music_and_audio));
        } else {
            permissionDesc.setText(getString(R.string.turn_on_storage));
        }
        // Kept so updatePermissionUi can toggle the screen's visibility.
        rootView = v;
        return v;
    }

    /**
     * Handles only request code 2 from the pre-33 path, and does nothing once navigated is set: a
     * full grant goes to onPermissionGranted, anything else refreshes the UI.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (!navigated) {
            // Cleared before updatePermissionUi runs so a denial does not immediately trigger a
            // second request.
            pendingRequest = false;
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            if (requestCode == 2) {
                if (PermissionChecker.isAllGranted(grantResults))
                    onPermissionGranted();
                else
                    updatePermissionUi();
            }
        }
    }

    /**
     * Runs the check on every resume, so a grant made in the settings app is picked up on return.
     */
    @Override
    public void onResume() {
        MainActivity.currentScreen = screenName;
        super.onResume();
        if (navigated) {
            return;
        }
        if (audioMode) {
            if (PermissionChecker.hasAudioPermission(ApplicationState.getAppContext())) {
                onPermissionGranted();
                return;
            }
        } else if (PermissionChecker.hasMediaPermission(ApplicationState.getAppContext())) {
            onPermissionGranted();
            return;
        }

        // Reached only while the permission is still missing.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setSecondaryScreen(true);
        }
        updatePermissionUi();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Posted so the measurements below read heights and positions after layout has run.
        permissionButton.post(new Runnable() {
            @Override
            public void run() {
                if (!isAlive() || getContext() == null) {
                    return;
                }
                View v1 = view.findViewById(R.id.scrollView);
                int i1 = v1.getHeight();
                int topHeight = 0;
                if (getActivity() instanceof MainActivity) {
                    topHeight = ((MainActivity) getActivity()).getToolbar().getBottom();
                } else if (getActivity() instanceof FragmentActivity) {
                    topHeight = ((FragmentActivity) getActivity()).getToolbar().getBottom();
                }
                // The gap from the toolbar's bottom to the button's top, minus 30dp. Example:
                // button top 1200px, toolbar bottom 150px, 30dp = 90px at density 3, giving 960.
                int i2 = Math.abs(permissionButton.getTop() - topHeight) - DisplayUtils.dpToPx(getContext(), 30.0F);

                // Clamp: with a scroll view 800px tall, 960 becomes 800. A gap of zero or less
                // falls back to the scroll view height, while a positive gap with a zero-height
                // scroll view is kept.
                if (i1 > 0 && i2 > i1) {
                    i2 = i1;
                } else if (i2 <= 0) {
                    i2 = i1;
                }
                ViewGroup.LayoutParams lLayoutParams = contentLayout.getLayoutParams();
                // Fresh MATCH_PARENT params are built when the content view has none, and only
                // their height is then set.
                if (lLayoutParams == null) {
                    lLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
                lLayoutParams.height = i2;
                contentLayout.setLayoutParams(lLayoutParams);
            }
        });
    }
}
