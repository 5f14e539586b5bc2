/*
 * Shows a screen where the user turns device-admin protection on or off for this app's admin
 * receiver. refreshAdminState asks DevicePolicyManager whether the receiver is active and shows
 * either the activate text or the deactivate text to match. Tapping the activate text may first
 * show a dialog with a don't-remind checkbox, then opens the system admin-request screen. A
 * clickable phrase inside the deactivate text opens a confirm dialog that removes the admin and
 * rechecks later. The flag launchingAdminSettings marks pauses the fragment causes itself; other
 * pauses set passwordCheckPending, which makes onResume push a PasswordFragment.
 */
package org.videolan.vlc.fragments.lock;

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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import maxplayer.mediaplayer.videoplayer.R;
import maxplayer.mediaplayer.videoplayer.activity.MainActivity;
import maxplayer.mediaplayer.videoplayer.receiver.PlayerDeviceAdminReceiver;

import org.videolan.vlc.fragments.BaseFragment;
import org.videolan.vlc.utils.ABTestUtil;

import unnamed.ApplicationState;
import unnamed.Analytics;
import unnamed.DialogHelper;
import unnamed.SharedPrefs;
import unnamed.StringLookup;
import unnamed.ThemeUtils;

public class PreventFileLostFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Request code shared by startActivityForResult and onActivityResult, so that only the return
     * from the admin request triggers a refresh.
     */
    private static final int REQUEST_DEVICE_ADMIN = 34960;

    private TextView activateText, deactivateContentText, suggestionsTipsText;
    /**
     * Created lazily in refreshAdminState and reused by showDeactivateDialog, so deactivation does
     * nothing until a refresh has run.
     */
    private DevicePolicyManager devicePolicyManager;
    private ComponentName adminComponent;
    /**
     * Cached result of isAdminActive; onClick trusts it, so it is only as current as the last
     * refreshAdminState call.
     */
    private boolean adminActive = false;
    /**
     * True while this fragment is bringing another screen to the front, so the pause that follows
     * does not demand a password.
     */
    private boolean launchingAdminSettings = false;
    private boolean passwordCheckPending = false;

    /**
     * The flag is set just before the launch so the onPause it causes is ignored. If the launch
     * throws, the flag stays true until the next onResume or onCreateView clears it.
     */
    private void startAdminRequest() {
        Intent intent = new Intent(StringLookup.get("", ""));
        intent.putExtra(StringLookup.get("", ""), adminComponent);
        intent.putExtra(StringLookup.get("", ""),
                getContext().getString(R.string.activate_explanation));
        try {
            if(getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).setPlayerMode(true);
            }
            launchingAdminSettings = true;
            startActivityForResult(intent, REQUEST_DEVICE_ADMIN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Can run before the views exist or after they are gone, so each view is null-checked. Any
     * exception is printed and leaves the visibility and adminActive as they were.
     */
    private void refreshAdminState() {
        try {
            if (devicePolicyManager == null) {
                devicePolicyManager = (DevicePolicyManager) getActivity().getSystemService(StringLookup.get("", ""));
            }
            if (adminComponent == null) {
                adminComponent = new ComponentName(getContext(), PlayerDeviceAdminReceiver.class);
            }
            adminActive = devicePolicyManager.isAdminActive(adminComponent);
            // For example, when the admin is active, activateText becomes GONE and
            // deactivateContentText VISIBLE; when it is inactive, the reverse.
            if (activateText != null) activateText.setVisibility(adminActive ? View.GONE : View.VISIBLE);
            if (deactivateContentText != null) deactivateContentText.setVisibility(adminActive ? View.VISIBLE : View.GONE);
            Analytics.logEvent(adminActive ? StringLookup.get("", "") : StringLookup.get("", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showDeactivateDialog() {
        DialogHelper.showConfirmDialog(getActivity(), getString(R.string.deactivate_protection),
                getString(R.string.dialog_deactivate_protection_content), R.string.cancel, R.string.deactivate, null,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(!isAlive()) return;
                        if (devicePolicyManager != null && adminComponent != null) {
                            // Removing an active admin does not take effect at once on the
                            // platform, so the state is read again after 800 ms rather than right
                            // away.
                            devicePolicyManager.removeActiveAdmin(adminComponent);
                            ApplicationState.getInstance().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    refreshAdminState();
                                }
                            }, 800);
                        }
                    }
                });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is ignored; the real state is read back from DevicePolicyManager
        // instead.
        if (requestCode == REQUEST_DEVICE_ADMIN) {
            refreshAdminState();
        }
    }

    @Override
    public void onClick(View v) {
        if(!isAlive()) return;
        // Clicks do nothing while the admin is active; deactivation goes only through the span in
        // the deactivate text.
        if (!adminActive) {
            boolean hasShowActiveDialog = SharedPrefs.getBoolean2(
                    StringLookup.get("", ""), false);
            if (!hasShowActiveDialog){
                DialogHelper.showCheckboxDialog(getActivity(), getString(R.string.activate_protection), getString(R.string.dialog_activate_content),
                        getString(R.string.dont_remind_anymore), -1, R.string.activate, null, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if(!isAlive()) return;
                                // When the listener gets which equal to 1, the preference is
                                // stored, so later clicks skip this dialog and go straight to
                                // startAdminRequest.
                                if(which == 1){
                                    SharedPrefs.putBoolean2(StringLookup.get("", ""), true);
                                }
                                startAdminRequest();
                            }
                        });
            } else{
                startAdminRequest();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_prevent_file_lost, container, false);
        // Assumes the host is an AppCompatActivity with a support action bar; otherwise this line
        // fails.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
        actionBar.setSubtitle(null);
        actionBar.setTitle(R.string.file_protection);
        setHasOptionsMenu(true);
        activateText = view.findViewById(R.id.tv_activate);
        deactivateContentText = view.findViewById(R.id.tv_deactivate_content);
        suggestionsTipsText = view.findViewById(R.id.tv_suggestions_tips1);
        activateText.setOnClickListener(this);
        String tips = getContext().getString(R.string.suggestions_tips1, StringLookup.get("", ""));
        suggestionsTipsText.setText(tips);
        String deactivateProtectionStr = getContext().getString(R.string.deactivate_protection);
        String deactivateContent = getContext().getString(R.string.deactivate_content, deactivateProtectionStr);
        // Finds the inserted phrase inside the formatted sentence so that only the phrase is
        // styled and clickable. For example, a 20-character phrase starting at index 10 gives the
        // range 10 to 30.
        int keyIndex = deactivateContent.indexOf(deactivateProtectionStr);
        int keyIndexEnd = keyIndex + deactivateProtectionStr.length();

        SpannableString spannableString = new SpannableString(deactivateContent);
        // A base colour is laid over the whole text first; the accent span added below overrides
        // it on the phrase.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(StringLookup.get("", ""))), 0,spannableString.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Skips the spans when the phrase is not found (indexOf gives -1) or is empty, leaving
        // plain coloured text.
        if (keyIndex >= 0 && keyIndexEnd > keyIndex) {
            spannableString.setSpan(new ForegroundColorSpan(ThemeUtils.getAttrColor(getContext(), R.attr.colorAccent)),keyIndex,keyIndexEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new UnderlineSpan(), keyIndex, keyIndexEnd, 0);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    if(!isAlive()) return;
                    showDeactivateDialog();
                }

            }, keyIndex, keyIndexEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        }
        // Without LinkMovementMethod the ClickableSpan would not receive taps.
        deactivateContentText.setMovementMethod(LinkMovementMethod.getInstance());
        deactivateContentText.setText(spannableString);
        launchingAdminSettings = false;
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(!isAlive()) return false;
        // The isStateSaved check avoids a back navigation once the fragment state has been saved.
        if (item.getItemId() == android.R.id.home && !isStateSaved()) {
            getActivity().onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses that this fragment did not cause arm a password prompt for the next resume.
        if(!launchingAdminSettings) {
            passwordCheckPending = true;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setContainerHidden(true);
        }
        // Cleared first so that a pause caused by an earlier launch is no longer treated as
        // self-caused.
        launchingAdminSettings = false;
        if(passwordCheckPending && isAlive()){
            // The prompt is skipped only when ABTestUtil.isAlwaysEnabled() is true and no password
            // is set; in that case the check stays pending for later resumes.
            if(!ABTestUtil.isAlwaysEnabled() || PasswordFragment.isPasswordSet()) {
                passwordCheckPending = false;
                // Marks the coming pause as self-caused, so showing PasswordFragment does not
                // re-arm the check when it closes.
                launchingAdminSettings = true;
                org.videolan.vlc.application.BaseActivity.showFragment(getActivity().getSupportFragmentManager(), PasswordFragment.newInstance(4), true);
            }
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after onViewCreated, so adminActive already holds the refreshed state when it is
        // logged.
        Analytics.logEventWithValue(StringLookup.get("", ""),
                adminActive ? StringLookup.get("", "") : StringLookup.get("", ""));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshAdminState();
    }
}
