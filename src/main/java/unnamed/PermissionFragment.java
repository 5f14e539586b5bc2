/*
 * Screen that asks for a runtime permission and hands control back to its host activity once the
 * permission is held. onCreate arms one automatic request. Each onResume either finishes the flow
 * or calls refreshPermissionState, which re-requests the permission or, when the system would no
 * longer show its dialog, turns the button into a settings shortcut. Results arrive through
 * onRequestPermissionsResult with code 2 below API 33, or through the PermissionRequester callback
 * from API 33. Both paths end in finishPermissionFlow or another refresh. The alternate-layout
 * argument swaps the permission, icons and texts.
 */
package unnamed;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.List;

import maxplayer.mediaplayer.videoplayer.R;
import maxplayer.mediaplayer.videoplayer.activity.FragmentActivity;
import maxplayer.mediaplayer.videoplayer.activity.MainActivity;
import org.videolan.vlc.application.BaseActivity;

public class PermissionFragment extends BaseFragment implements View.OnClickListener {

    private static final String screenTag = StringDecoder.decode("", "");
    /**
     * True when, after the first check, the system would not show a rationale. The action button
     * then opens settings instead of requesting again.
     */
    private boolean permissionMissing;
    /**
     * Set once the flow has finished, so later resumes and permission results are ignored.
     */
    private boolean finished;
    private TextView messageView;
    private TextView actionButton;
    private ViewGroup contentContainer;
    /**
     * Arms one automatic request: it is set in onCreate, used by the next refreshPermissionState,
     * and cleared there or when any result arrives.
     */
    private boolean pendingRequest;
    private AppCompatImageView iconView;
    private View rootView;
    /**
     * True until the first refreshPermissionState. On that pass permissionMissing is forced to
     * false and the root view's visibility is left as inflated.
     */
    private boolean firstCheck;
    /**
     * Read from the fragment arguments in onCreate; it selects the other permission, icons and
     * texts.
     */
    private boolean useAlternateLayout = false;

    /**
     * Hands off to the host: MainActivity builds its main UI, FragmentActivity finishes with a
     * result, and any other activity simply finishes.
     */
    private void finishPermissionFlow() {
        finished = true;
        Activity activity = getActivity();
        if (activity instanceof MainActivity)
            ((MainActivity) activity).setupMainUi();
        else if (activity instanceof FragmentActivity) ((FragmentActivity) activity).finishWithResult();
        else if (activity != null) activity.finish();
    }

    private void refreshPermissionState() {
        // Picks the permission to check: one string below API 33, another from API 33, and a third
        // from API 33 when the alternate layout is used.
        String permissionId = StringDecoder.decode("", "");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissionId = StringDecoder.decode("", "");
            if (useAlternateLayout)
                permissionId = StringDecoder.decode("", "");
        }
        // The first pass must skip this test, because the rationale check is false before any
        // request has been made and would otherwise look like a permanent denial.
        permissionMissing = !firstCheck && !shouldShowRequestPermissionRationale(permissionId);
        if (permissionMissing) {
            iconView.setImageResource(useAlternateLayout ? R.drawable.nc : R.drawable.vn);
            messageView.setVisibility(View.VISIBLE);
            actionButton.setText(R.string.tj);
        } else {
            iconView.setImageResource(useAlternateLayout ? R.drawable.nd : R.drawable.vn);
            messageView.setVisibility(View.GONE);
            actionButton.setText(R.string.bj);
            // Only the first refresh after onCreate fires an automatic request, using the same
            // split by API level as onClick.
            if (pendingRequest) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    requestMediaPermission();
                else
                    requestPermissions(ConnectivityChecker.PERMISSIONS, 2);
            }
        }
        // Later passes show the whole screen once the state and button text are settled.
        if (!firstCheck && rootView.getVisibility() != View.VISIBLE) rootView.setVisibility(View.VISIBLE);
        pendingRequest = false;
        firstCheck = false;
    }

    public static PermissionFragment newInstance() {
        return new PermissionFragment();
    }

    /**
     * The flag goes into the arguments bundle so it survives fragment recreation; onCreate reads
     * it back.
     */
    public static PermissionFragment newInstanceWithFlag(boolean useAlternateLayout) {
        PermissionFragment fragment = new PermissionFragment();
        Bundle args = new Bundle();
        args.putBoolean(StringDecoder.decode("", ""), useAlternateLayout);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.track(StringDecoder.decode("", ""));
        pendingRequest = true;
        firstCheck = true;
        if (getArguments() != null) {
            useAlternateLayout = getArguments().getBoolean(StringDecoder.decode("", ""), false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results that arrive after the flow has finished are dropped. Any other result clears the
        // pending request, so the refresh it triggers does not ask again at once.
        if (finished) return;
        pendingRequest = false;
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 2 is handled, the code passed to requestPermissions below API 33. A denial
        // refreshes the screen, which may switch the button to settings.
        if (requestCode == 2) {
            boolean granted = ConnectivityChecker.isAllGranted(grantResults);
            if (granted)
                finishPermissionFlow();
            else
                refreshPermissionState();
        }
    }

    @Override
    public void onResume() {
        // Records this screen's tag in a static MainActivity field before anything else, even
        // after the flow has finished.
        MainActivity.lastPlayedPath = screenTag;
        super.onResume();
        if (finished) return;
        // The permission is rechecked on every resume, so returning from settings with it granted
        // ends the flow immediately.
        if (useAlternateLayout) {
            if (ConnectivityChecker.hasAlternatePermission(ApplicationState.getAppContext())) {
                finishPermissionFlow();
                return;
            }
        } else {
            if (ConnectivityChecker.hasPermission(ApplicationState.getAppContext())) {
                finishPermissionFlow();
                return;
            }
        }
        Activity activity = getActivity();
        // Hides MainActivity's container while this screen is still needed.
        if (activity instanceof MainActivity)
            ((MainActivity) getActivity()).setContainerHidden(true);
        refreshPermissionState();
    }

    @Override
    public void onStart() {
        super.onStart();
        AdConfigManager adConfigManager = AdConfigManager.getInstance();
        boolean firstRun = adConfigManager.isFirstRunFlag();
        // Logs a one-time event on first run. The preference is set before logging, so later
        // starts skip it; the event name depends on DeviceChecks.isSupported().
        if (firstRun && !SharedPrefs.getBoolean2(StringDecoder.decode("", ""), false)) {
            SharedPrefs.putBoolean2(StringDecoder.decode("", ""), true);
            String category = StringDecoder.decode("", "");
            String action;
            String actionKey;
            if (DeviceChecks.isSupported()) {
                action = "";
                actionKey = "";
            } else {
                action = "";
                actionKey = "";
            }
            Analytics.logEvent(category, StringDecoder.decode(action, actionKey));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.e9, container, false);

        // Requires the host to be an AppCompatActivity that has a support action bar.
        androidx.appcompat.app.AppCompatActivity activity = (androidx.appcompat.app.AppCompatActivity) getActivity();
        androidx.appcompat.app.ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setLogo(null);
        actionBar.setSubtitle(null);
        actionBar.setTitle(null);
        // With a BaseActivity toolbar, a logo is shown in place of the title; otherwise a string
        // title is set.
        if (getActivity() instanceof BaseActivity && ((BaseActivity) getActivity()).getToolbar() != null) {
            actionBar.setDisplayUseLogoEnabled(true);
            ((BaseActivity) getActivity()).getToolbar().setLogo(R.drawable.xe);
        } else {
            actionBar.setTitle(R.string.bq);
        }
        setHasOptionsMenu(false);
        messageView = (TextView) view.findViewById(R.id.xi);
        actionButton = (TextView) view.findViewById(R.id.xh);
        TextView titleView = (TextView) view.findViewById(R.id.xk);
        TextView subtitleView = (TextView) view.findViewById(R.id.xi);

        contentContainer = (ViewGroup) view.findViewById(R.id.a0y);
        iconView = (AppCompatImageView) view.findViewById(R.id.xj);
        actionButton.setOnClickListener(this);
        // The alternate layout overrides the icon and texts here; refreshPermissionState later
        // sets the icon again.
        if (useAlternateLayout) {
            iconView.setImageResource(R.drawable.nd);
            titleView.setText(getString(R.string.bz));
            subtitleView.setText(getString(R.string.by));
        }
        // Kept so refreshPermissionState can make the whole screen visible after the first check.
        rootView = view;
        return view;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Posted so it runs after layout, when getTop and getBottom hold real positions.
        actionButton.post(new Runnable() {
            @Override
            public void run() {
                // The fragment may have been detached before the posted runnable runs.
                if (!isAlive()) return;
                if (getContext() == null) return;
                int adHeight = view.findViewById(R.id.a1v).getHeight();
                int toolbarBottom = 0;
                Activity activity = getActivity();
                if (activity instanceof MainActivity) {
                    View toolbar = ((MainActivity) getActivity()).getToolbar();
                    toolbarBottom = toolbar.getBottom();
                } else if (activity instanceof FragmentActivity) {
                    View toolbar = ((FragmentActivity) getActivity()).getToolbar();
                    toolbarBottom = toolbar.getBottom();
                }
                // Fit the content area into the space between the toolbar and the action button
                int actionButtonTop = actionButton.getTop();
                // The gap between the toolbar bottom and the button top, minus a 30 dp margin from
                // DisplayUtils.dpToPx. For example, a button top of 1500, a toolbar bottom of 200
                // and a margin of 90 give 1210. The result is capped at adHeight when that is
                // positive and smaller, and falls back to adHeight when it is not positive.
                int targetIconHeight = Math.abs(actionButtonTop - toolbarBottom) - DisplayUtils.dpToPx(getContext(), 30);
                if (adHeight > 0 && targetIconHeight > adHeight) {
                    targetIconHeight = adHeight;
                }
                if (targetIconHeight <= 0)
                    targetIconHeight = adHeight;

                ViewGroup.LayoutParams layoutParams = contentContainer.getLayoutParams();
                // Creates MATCH_PARENT params when the container has none; only the height is then
                // overridden.
                if (layoutParams == null)
                    layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.height = targetIconHeight;
                contentContainer.setLayoutParams(layoutParams);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (!isAlive()) return;
        if (v.getId() == R.id.xh) {
            // When the system will not show the dialog again, the button opens settings. Otherwise
            // it asks again, through PermissionRequester from API 33 and through
            // requestPermissions with code 2 below that.
            if (permissionMissing) {
                Analytics.logEvent(screenTag, StringDecoder.decode(useAlternateLayout ? "" : "", useAlternateLayout ? "" : ""));
                ConnectivityChecker.openSettings(this);
            } else {
                Analytics.logEvent(screenTag, StringDecoder.decode(useAlternateLayout ? "" : "", useAlternateLayout ? "" : ""));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    requestMediaPermission();
                else
                    requestPermissions(ConnectivityChecker.PERMISSIONS, 2);
            }
        }
    }

    private void requestMediaPermission() {
        // Asks for a single permission through PermissionRequester. The alternate layout uses a
        // different permission and first resets a stored flag to false.
        String permission = StringDecoder.decode("", "");
        if (useAlternateLayout) {
            permission = StringDecoder.decode("", "");
            SharedPrefs.putBoolean2(StringDecoder.decode("", ""), false);
        }
        PermissionRequester.with(this)
                .permission(permission)
                .request(new PermissionCallback() {
                    @Override
                    public void onDenied(List<String> deniedPermissions, boolean request) {
                        // Only a result from a real request refreshes the screen; a call with
                        // request false is ignored.
                        if (request) {
                            refreshPermissionState();
                        }
                    }

                    @Override
                    public void onGranted(List<String> deniedPermissions, boolean request) {
                        if (request) {
                            // From API 34 and outside the alternate layout, an event is logged
                            // when the first checked permission is missing while the second is
                            // held. The flow finishes either way.
                            if (!useAlternateLayout && Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && isAlive()
                                    && androidx.core.content.ContextCompat.checkSelfPermission(getContext(), StringDecoder.decode("", "")) != PackageManager.PERMISSION_GRANTED &&
                                    androidx.core.content.ContextCompat.checkSelfPermission(getContext(), StringDecoder.decode("", "")) == PackageManager.PERMISSION_GRANTED) {
                                Analytics.logEvent(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                            }
                            finishPermissionFlow();
                        } else {
                            // When request is false, the screen is refreshed instead of finishing.
                            refreshPermissionState();
                        }
                    }
                });
    }
}
