/*
 * Settings screen for the device-admin state of PlayerDeviceAdminReceiver. refreshAdminState reads
 * the state and shows either the activate button or the disclaimer. Tapping the button launches an
 * activity for result, sometimes after a confirmation dialog. Tapping the highlighted label inside
 * the disclaimer opens a dialog that removes the admin. The three boolean fields work with onPause
 * and onResume so that a pause this fragment did not start makes the next onResume show
 * PinLockFragment.
 */
package unnamed;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import maxplayer.mediaplayer.videoplayer.R;
import maxplayer.mediaplayer.videoplayer.activity.MainActivity;
import maxplayer.mediaplayer.videoplayer.receiver.PlayerDeviceAdminReceiver;

public class SettingsAdminFragment extends BaseFragment implements View.OnClickListener {

    private DevicePolicyManager devicePolicyManager;
    private ComponentName adminComponent;
    private TextView activateButton;
    private TextView disclaimerText;
    private TextView descriptionText;
    /**
     * Last value read by refreshAdminState; false until the first successful read.
     */
    private boolean adminActive = false;
    /**
     * True while this fragment itself caused the pause, so onPause does not queue a
     * PinLockFragment.
     */
    private boolean awaitingAdminResult = false;
    /**
     * Set by onPause and consumed by the next onResume.
     */
    private boolean pendingAdminRequest = false;

    /**
     * Player mode goes on and awaitingAdminResult is set before launching, so the pause caused by
     * the launch queues nothing. onActivityResult turns player mode off again. 34960 is the
     * request code that onActivityResult matches.
     */
    private void requestAdminPermission() {
        final Intent intent = new Intent(StringDecoder.decode("", ""));
        intent.putExtra(StringDecoder.decode("", ""), adminComponent);
        intent.putExtra(StringDecoder.decode("", ""),
                getContext().getString(R.string.av));
        try {
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).setPlayerMode(true);
            }
            awaitingAdminResult = true;
            startActivityForResult(intent, 34960);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The manager and component are created on first use. The null view checks let this run before
     * onCreateView has found the views. Any exception is printed, and adminActive keeps its
     * earlier value.
     */
    private void refreshAdminState() {
        try {
            if (devicePolicyManager == null) {
                devicePolicyManager = (DevicePolicyManager) getActivity().getSystemService(StringDecoder.decode("", ""));
            }
            if (adminComponent == null) {
                adminComponent = new ComponentName(getContext(), PlayerDeviceAdminReceiver.class);
            }
            adminActive = devicePolicyManager.isAdminActive(adminComponent);
            if (activateButton != null) {
                activateButton.setVisibility(adminActive ? View.GONE : View.VISIBLE);
            }
            if (disclaimerText != null) {
                disclaimerText.setVisibility(adminActive ? View.VISIBLE : View.GONE);
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    private void showRemoveAdminDialog() {
        final View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.d_, null);
        final TextView dialogTitle = (TextView) dialogView.findViewById(R.id.ab3);
        final TextView dialogMessage = (TextView) dialogView.findViewById(R.id.a_i);
        dialogTitle.setText(getString(R.string.gr));
        dialogMessage.setText(getString(R.string.hc));
        // getButton is called on the dialog returned by show(), because AlertDialog buttons exist
        // only once it is shown.
        new AlertDialog.Builder(getActivity())
                .setView(dialogView)
                .setNegativeButton(R.string.cm, null)
                .setPositiveButton(R.string.gp, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        // The callback can run after the fragment is gone, so its fields are used
                        // only while isAlive holds.
                        if (!SettingsAdminFragment.this.isAlive()) {
                            return;
                        }
                        if (devicePolicyManager != null && adminComponent != null) {
                            devicePolicyManager.removeActiveAdmin(adminComponent);
                            // Give the system time to drop the admin before re-reading its state
                            ApplicationState.getInstance().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    refreshAdminState();
                                }
                            }, 800L);
                        }
                    }
                })
                .show()
                .getButton(DialogInterface.BUTTON_NEGATIVE)
                .setTextColor(ThemeUtils.resolveColor(getContext(), R.attr.hl));
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this fragment's own request refreshes the state, but player mode is cleared for
        // every result.
        if (requestCode == 34960) {
            refreshAdminState();
        }
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setPlayerMode(false);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.ec, container, false);
        final ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back_arrow);
        actionBar.setSubtitle(null);
        actionBar.setTitle(R.string.js);
        setHasOptionsMenu(true);

        activateButton = (TextView) root.findViewById(R.id.a8v);
        disclaimerText = (TextView) root.findViewById(R.id.a9i);
        descriptionText = (TextView) root.findViewById(R.id.aay);

        activateButton.setOnClickListener(this);

        final String descriptionRaw = getContext().getString(R.string.a19, StringDecoder.decode("", ""));
        descriptionText.setText(descriptionRaw);

        final String removeLabel = getContext().getString(R.string.gr);
        final String disclaimerRaw = getContext().getString(R.string.gq, removeLabel);
        // rs and re bound the label inside the formatted disclaimer. Example: "Tap Remove to undo"
        // with the label "Remove" gives rs 4 and re 10. A missing label gives rs of -1, and the
        // check below then skips the link.
        final int rs = disclaimerRaw.indexOf(removeLabel);
        final int re = rs + removeLabel.length();
        final SpannableString disclaimerSpannable = new SpannableString(disclaimerRaw);
        // The whole text gets one color first, and the label range then gets its own color,
        // underline and click span.
        disclaimerSpannable.setSpan(new ForegroundColorSpan(Color.parseColor(StringDecoder.decode("", ""))), 0, disclaimerSpannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Make the remove label inside the disclaimer a clickable link
        if (rs >= 0 && re > rs) {
            // Reaching here needs a non-empty label, since an empty label makes re equal to rs.
            disclaimerSpannable.setSpan(new ForegroundColorSpan(ThemeUtils.resolveColor(getContext(), R.attr.fo)), rs, re, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            disclaimerSpannable.setSpan(new UnderlineSpan(), rs, re, 0);
            disclaimerSpannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(final View widget) {
                    if (!SettingsAdminFragment.this.isAlive()) {
                        return;
                    }
                    SettingsAdminFragment.this.showRemoveAdminDialog();
                }
            }, rs, re, 17);
        }
        // LinkMovementMethod is what delivers taps to the ClickableSpan.
        disclaimerText.setMovementMethod(LinkMovementMethod.getInstance());
        disclaimerText.setText(disclaimerSpannable);

        // A new view starts with the flag cleared, so the next onPause queues PinLockFragment
        // unless a request is started first.
        awaitingAdminResult = false;
        return root;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (!isAlive()) {
            return false;
        }
        // The home arrow calls onBackPressed only when isActive2() is false, and the super result
        // is returned either way.
        if (item.getItemId() == android.R.id.home && !isActive2()) {
            getActivity().onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!awaitingAdminResult) {
            pendingAdminRequest = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing first means that returning from the admin request or from PinLockFragment does
        // not prompt. Setting it again before showing PinLockFragment means the next onPause
        // queues nothing.
        awaitingAdminResult = false;
        if (pendingAdminRequest && isAlive()) {
            pendingAdminRequest = false;
            awaitingAdminResult = true;
            org.videolan.vlc.application.BaseActivity.showFragment(
                    getActivity().getSupportFragmentManager(),
                    PinLockFragment.newInstance(4),
                    true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        final String eventName = StringDecoder.decode("", "");
        // The logged value depends on adminActive. onViewCreated runs before onStart, so on the
        // first start it already reflects refreshAdminState.
        final String encoded = adminActive ? "" : "";
        final String key = adminActive ? "" : "";
        Analytics.logEvent(eventName, StringDecoder.decode(encoded, key));
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs after onCreateView has assigned the views, so the visibility update reaches
        // them.
        refreshAdminState();
    }

    @Override
    public void onClick(final View v) {
        if (!isAlive()) {
            return;
        }
        if (!adminActive) {
            // Until the stored flag is set, a dialog with only a positive button comes first.
            // Checking its box stores the flag, so later clicks go straight to
            // requestAdminPermission.
            if (!SharedPrefs.getBoolean2(StringDecoder.decode("", ""), false)) {
                final View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.cb, null);
                final CheckBox dontAskAgain = (CheckBox) dialogView.findViewById(R.id.gy);
                new AlertDialog.Builder(getActivity())
                        .setView(dialogView)
                        .setPositiveButton(R.string.au, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {
                                if (!SettingsAdminFragment.this.isAlive()) {
                                    return;
                                }
                                if (dontAskAgain.isChecked()) {
                                    SharedPrefs.putBoolean2(StringDecoder.decode("", ""), true);
                                }
                                requestAdminPermission();
                            }
                        })
                        .show();
            } else {
                requestAdminPermission();
            }
        }
    }
}
