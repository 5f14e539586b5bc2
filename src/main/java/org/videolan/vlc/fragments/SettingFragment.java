/*
 * Settings screen where most rows toggle a boolean preference: clicking a row calls toggle() on
 * its CheckBox, so onCheckedChanged does the writing, mostly to PreferencesProvider's
 * SharedPreferences with an Analytics event, and HDR through SharedPrefs. Turning on background
 * (pip) play needs overlay permission. A rationale dialog leads to requestOverlayPermission, which
 * opens a system screen through MainActivity.resultLauncher on API 29+ or falls back to
 * PermissionChecker with request code 2089. The answer comes back through onActivityResult,
 * through onResume via pendingOverlayRequest, or as a PipPermissionEvent on EventBus, and each of
 * these stores true or unchecks the switch. HDR is open only when AdCool.isPro() is true;
 * otherwise its row and switch route to ProUpgrader until a result with code 33426 unlocks them.
 */
package org.videolan.vlc.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import b.c.activity.SettingMaxActivity;

import com.google.android.gms.ads.AdCool;

import maxplayer.mediaplayer.videoplayer.R;
import maxplayer.mediaplayer.videoplayer.activity.HelpActivity;
import maxplayer.mediaplayer.videoplayer.activity.MainActivity;
import maxplayer.mediaplayer.videoplayer.activity.PolicyActivity;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.Analytics;
import unnamed.SharedPrefs;
import org.greenrobot.eventbus.EventBus;
import unnamed.PreferencesProvider;
import unnamed.FormatUtil;
import unnamed.PermissionChecker;
import unnamed.FeatureFlags;
import org.greenrobot.eventbus.Subscribe;
import unnamed.DialogHelper;
import unnamed.OverlayDialogs;
import unnamed.StringLookup;
import unnamed.ApplicationState;
import unnamed.ActionLauncher;
import unnamed.LanguageSelectionFragment;
import unnamed.ProUpgrader;
import unnamed.PipPermissionEvent;
import unnamed.SortConfig;

public class SettingFragment extends BaseFragment
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    public static boolean sessionActive = false;
    private CheckBox brightSwitch;
    private CheckBox playNextSwitch;
    private CheckBox pipSwitch;
    private CheckBox playResumeSwitch;
    private CheckBox rememberSubtitleSwitch;
    private CheckBox rememberRatioSwitch;
    private CheckBox autoMuteSwitch;
    private CheckBox hdrSwitch;
    private View hdrProIcon;
    private View hdrClickTarget;
    private View autoMuteRedPoint;
    /**
     * Copied from the arguments in onCreate and consumed once in onStart to open the scan list.
     */
    private boolean openScanOnStart = false;
    /**
     * Screen name used for analytics and MainActivity.currentScreen; it and the keys below resolve
     * through StringLookup when the class loads.
     */
    private static final String settingsScreen = StringLookup.get("", "");
    public static final String rememberBrightKey = StringLookup.get("", "");
    public static final String playNextKey = StringLookup.get("", "");
    public static final String autoMuteKey = StringLookup.get("", "");
    public static final String playResumeKey = StringLookup.get("", "");
    public static final String rememberSubtitleKey = StringLookup.get("", "");
    public static final String rememberRatioKey = StringLookup.get("", "");
    public static final String pipPlayKey = StringLookup.get("", "");
    public static final String hdrKey = StringLookup.get("", "");
    /**
     * Set only after the system overlay screen was launched through resultLauncher; onResume
     * clears it and rechecks the permission.
     */
    private boolean pendingOverlayRequest = false;

    /**
     * Without permission, the switch is unchecked with its listener detached, so onCheckedChanged
     * does not fire and restart the permission flow. With permission, the pip preference is stored
     * as true and the switch is left as it is.
     */
    private void revertPipSwitch() {
        if (!PermissionChecker.hasOverlayPermission(ApplicationState.getAppContext())) {
            if (this.pipSwitch != null) {
                this.pipSwitch.setOnCheckedChangeListener(null);
                this.pipSwitch.setChecked(false);
                this.pipSwitch.setOnCheckedChangeListener(this);
            }
            return;
        }

        PreferencesProvider.getPreferences(ApplicationState.getAppContext()).edit().putBoolean(pipPlayKey, true).apply();
    }

    /**
     * The flag goes into the arguments so it survives recreation; onCreate reads it back with the
     * same StringLookup key.
     */
    public static SettingFragment newInstance(boolean openScanOnStart) {
        SettingFragment settingFragment = new SettingFragment();
        Bundle args = new Bundle();
        args.putBoolean(StringLookup.get("", ""), openScanOnStart);
        settingFragment.setArguments(args);
        return settingFragment;
    }

    private void requestOverlayPermission() {
        // The resultLauncher path needs API 29+ and a MainActivity host whose launcher exists;
        // every other case, including a launch that throws, falls through to the request-code path
        // below.
        if (Build.VERSION.SDK_INT >= 29) {
            Context ctx = getActivity();
            if (ctx instanceof MainActivity && ((MainActivity) ctx).resultLauncher != null) {
                try {
                    Intent intent = new Intent(StringLookup.get("", ""));
                    intent.setData(Uri.parse(StringLookup.get("", "") + ctx.getPackageName()));
                    ((MainActivity) ctx).resultLauncher.launch(intent);
                    // Set only once launch returned, so onResume rechecks only after a real trip
                    // to the system screen.
                    pendingOverlayRequest = true;
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        pendingOverlayRequest = false;
        // 2089 matches the first branch of onActivityResult.
        PermissionChecker.requestPermission(this, 2089);
    }

    /**
     * MAIN thread mode lets revertPipSwitch touch the CheckBox safely from an event posted on any
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void mainPipPermission(PipPermissionEvent event) {
        if (null != event) {
            revertPipSwitch();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result of the fallback request: a grant stores the pip preference as true; otherwise the
        // switch is unchecked silently, the same as revertPipSwitch.
        if (requestCode == 2089) {
            if (PermissionChecker.hasOverlayPermission(ApplicationState.getAppContext())) {
                PreferencesProvider.getPreferences(ApplicationState.getAppContext()).edit().putBoolean(pipPlayKey, true).apply();
                return;
            }

            if (this.pipSwitch != null) {
                this.pipSwitch.setOnCheckedChangeListener(null);
                this.pipSwitch.setChecked(false);
                this.pipSwitch.setOnCheckedChangeListener(this);
            }
            return;
        }

        // For an OK result with code 33426 while pro, the upgrade click listeners come off and the
        // normal check listener goes on, so later HDR taps write the preference; the pro badge is
        // hidden.
        if (requestCode == 33426) {
            if (resultCode == Activity.RESULT_OK && AdCool.isPro()) {
                if (hdrClickTarget != null) hdrClickTarget.setOnClickListener(null);
                hdrSwitch.setOnClickListener(null);
                hdrSwitch.setOnCheckedChangeListener(this);
                if (hdrProIcon != null) hdrProIcon.setVisibility(View.GONE);
            }
            return;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Changes arriving when isAlive() is false are ignored, so nothing is logged or stored.
        if (isAlive()) {
            SharedPreferences sp;
            switch (buttonView.getId()) {
                case R.id.play_next_switch:
                    Analytics.logEvent(settingsScreen, StringLookup.get("", ""));
                    sp = PreferencesProvider.getPreferences(ApplicationState.getAppContext());
                    sp.edit().putBoolean(playNextKey, isChecked).apply();
                    break;
                case R.id.play_resume_switch:
                    Analytics.logEvent(settingsScreen, StringLookup.get("", ""));
                    sp = PreferencesProvider.getPreferences(ApplicationState.getAppContext());
                    sp.edit().putBoolean(playResumeKey, isChecked).apply();
                    break;
                case R.id.auto_mute_switch:
                    Analytics.logEvent(settingsScreen, StringLookup.get("", ""));
                    // Using auto mute also stores a separate SharedPrefs flag and hides the red
                    // dot shown by onViewCreated.
                    SharedPrefs.putBoolean2(StringLookup.get("", ""), true);
                    if (this.autoMuteRedPoint != null) {
                        this.autoMuteRedPoint.setVisibility(View.GONE);
                    }
                    sp = PreferencesProvider.getPreferences(ApplicationState.getAppContext());
                    sp.edit().putBoolean(autoMuteKey, isChecked).apply();
                    break;
                case R.id.remember_bright_switch:
                    Analytics.logEvent(settingsScreen, StringLookup.get("", ""));
                    sp = PreferencesProvider.getPreferences(ApplicationState.getAppContext());
                    sp.edit().putBoolean(rememberBrightKey, isChecked).apply();
                    break;
                case R.id.remember_subtitle_switch:
                    Analytics.logEvent(settingsScreen, StringLookup.get("", ""));
                    sp = PreferencesProvider.getPreferences(ApplicationState.getAppContext());
                    sp.edit().putBoolean(rememberSubtitleKey, isChecked).apply();
                    break;
                // HDR goes through SharedPrefs rather than PreferencesProvider and logs nothing
                // here; its analytics event is sent from onClick. Unchecking also clears a second
                // SharedPrefs flag.
                case R.id.remember_hdr_switch:
                    SharedPrefs.putBoolean2(hdrKey, isChecked);
                    if (!isChecked) {
                        SharedPrefs.putBoolean2(StringLookup.get("", ""), false);
                    }
                    break;
                case R.id.remember_ratio_switch:
                    Analytics.logEvent(settingsScreen, StringLookup.get("", ""));
                    sp = PreferencesProvider.getPreferences(ApplicationState.getAppContext());
                    sp.edit().putBoolean(rememberRatioKey, isChecked).apply();
                    break;
                case R.id.remember_pip_play_switch:
                    Analytics.logEvent(settingsScreen, StringLookup.get("", ""));
                    // Only turning pip on without overlay permission takes this path. If
                    // canDrawOverlays also reports false, the rationale dialog is shown and the
                    // method returns without storing, so the preference changes only once a result
                    // path stores true.
                    if (isChecked && !PermissionChecker.hasOverlayPermission(ApplicationState.getAppContext())) {
                        boolean alreadyGranted = PermissionChecker.canDrawOverlays(getContext());

                        if (!alreadyGranted) {
                            // System still does not allow, show our explanation
                            OverlayDialogs.showPermissionRationale(SettingFragment.this,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            requestOverlayPermission();
                                        }
                                    },
                                    new DialogInterface.OnCancelListener() {
                                        @Override
                                        public void onCancel(DialogInterface dialog) {
                                            // Cancelling the rationale unchecks the switch with
                                            // the listener detached, so no preference is written.
                                            pipSwitch.setOnCheckedChangeListener(null);
                                            pipSwitch.setChecked(false);
                                            pipSwitch.setOnCheckedChangeListener(SettingFragment.this);
                                        }
                                    });
                            return;
                        }
                    }

                    // Reached when pip is turned off or either permission check passes.
                    sp = PreferencesProvider.getPreferences(ApplicationState.getAppContext());
                    sp.edit().putBoolean(pipPlayKey, isChecked).apply();
                    break;
            }

        }
    }

    /**
     * Row clicks only toggle the matching CheckBox; the write and analytics happen in
     * onCheckedChanged, so each setting has a single place that stores it.
     */
    @Override
    public void onClick(View v) {
        if (isAlive()) {
            switch (v.getId()) {
                case R.id.help:
                    Analytics.logEvent(settingsScreen, StringLookup.get("", ""));
                    this.getActivity().startActivity(new Intent(this.getActivity(), HelpActivity.class));
                    break;
                case R.id.language:
                    org.videolan.vlc.application.BaseActivity.showFragment(
                            this.getActivity().getSupportFragmentManager(),
                            LanguageSelectionFragment.newInstance(), true);
                    break;
                case R.id.manage_scan_list:
                    Analytics.logEvent(settingsScreen, StringLookup.get("", ""));
                    org.videolan.vlc.application.BaseActivity.showFragment(
                            this.getActivity().getSupportFragmentManager(),
                            new ScanListFragment(), true);
                    break;
                case R.id.play_next:
                    this.playNextSwitch.toggle();
                    break;
                case R.id.play_resume:
                    this.playResumeSwitch.toggle();
                    break;
                case R.id.remember_bright:
                    this.brightSwitch.toggle();
                    break;
                case R.id.auto_mute:
                    // Mirrors the auto mute switch path, so tapping the row also dismisses the red
                    // dot.
                    SharedPrefs.putBoolean2(StringLookup.get("", ""), true);
                    if (this.autoMuteRedPoint != null) {
                        this.autoMuteRedPoint.setVisibility(View.GONE);
                    }
                    this.autoMuteSwitch.toggle();
                    break;
                case R.id.remember_subtitle:
                    this.rememberSubtitleSwitch.toggle();
                    break;
                case R.id.remember_ratio:
                    this.rememberRatioSwitch.toggle();
                    break;
                case R.id.remember_pip_play:
                    this.pipSwitch.toggle();
                    break;
                case R.id.remember_hdr:
                // Only reachable through the listeners set for non-pro users. Clicking the
                // CheckBox toggles it before onClick runs, so it is unchecked again here; no check
                // listener is attached then, so no preference is written.
                case R.id.remember_hdr_switch:
                    Analytics.logEvent(StringLookup.get("", ""), StringLookup.get("", ""));
                    if (this.hdrSwitch.isChecked()) {
                        this.hdrSwitch.setChecked(false);
                    }
                    if (!AdCool.isPro()) {
                        ProUpgrader.showUpgrade(this, StringLookup.get("", ""));
                    }
                    break;
                case R.id.scan_music:
                    Analytics.logEvent(settingsScreen, StringLookup.get("", ""));
                    ActionLauncher.launch(this);
                    break;
                case R.id.policy:
                    Analytics.logEvent(settingsScreen, StringLookup.get("", ""));
                    this.startActivity(new Intent(this.getActivity(), PolicyActivity.class));
                    break;
                case R.id.downloader_settings:
                    if (getActivity() != null && isAlive())
                        startActivity(new Intent(getActivity(), SettingMaxActivity.class));
                    break;
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments mean the scan list is not opened on start.
        this.openScanOnStart = this.getArguments() != null
                && this.getArguments().getBoolean(StringLookup.get("", ""), false);
        // EventBus throws if a subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup parent, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_setting, parent, false);
        view.findViewById(R.id.manage_scan_list).setOnClickListener(this);
        view.findViewById(R.id.language).setOnClickListener(this);
        view.findViewById(R.id.help).setOnClickListener(this);
        view.findViewById(R.id.policy).setOnClickListener(this);
        view.findViewById(R.id.remember_bright).setOnClickListener(this);
        view.findViewById(R.id.play_next).setOnClickListener(this);
        view.findViewById(R.id.auto_mute).setOnClickListener(this);
        view.findViewById(R.id.play_resume).setOnClickListener(this);
        view.findViewById(R.id.remember_subtitle).setOnClickListener(this);
        view.findViewById(R.id.remember_ratio).setOnClickListener(this);
        view.findViewById(R.id.scan_music).setOnClickListener(this);
        view.findViewById(R.id.downloader_settings).setOnClickListener(this);

        // When pip play is disabled the row is hidden, but its switch is still bound and
        // initialised below.
        if (SortConfig.pipPlayEnabled) {
            //phát trong nền
            view.findViewById(R.id.remember_pip_play).setOnClickListener(this);
        } else {
            view.findViewById(R.id.remember_pip_play).setVisibility(View.GONE);
        }

        //ghi nho do sang
        this.brightSwitch = view.findViewById(R.id.remember_bright_switch);
        //tu dong phat video tiep theo
        this.playNextSwitch = view.findViewById(R.id.play_next_switch);
        this.autoMuteSwitch = view.findViewById(R.id.auto_mute_switch);
        //ghi nho video vua phat
        this.playResumeSwitch = view.findViewById(R.id.play_resume_switch);
        // Ghi nhớ phụ đề và âm thanh của từng video
        this.rememberSubtitleSwitch = view.findViewById(R.id.remember_subtitle_switch);
        // Ghi nhớ tỉ lệ màn hình của từng video
        this.rememberRatioSwitch = view.findViewById(R.id.remember_ratio_switch);
        // Phát trong nền
        this.pipSwitch = view.findViewById(R.id.remember_pip_play_switch);
        this.autoMuteRedPoint = view.findViewById(R.id.view_auto_mute_red_point);
        this.hdrSwitch = view.findViewById(R.id.remember_hdr_switch);
        this.hdrProIcon = view.findViewById(R.id.iv_hdr_pro);

        // Defaults when unset: brightness, play next and resume on; auto mute, subtitle, ratio and
        // HDR off.
        final SharedPreferences sp = PreferencesProvider.getPreferences(ApplicationState.getAppContext());
        boolean rememberBrightValue = sp.getBoolean(rememberBrightKey, true);
        boolean playNextValue = sp.getBoolean(playNextKey, true);
        boolean autoMuteValue = sp.getBoolean(autoMuteKey, false);
        boolean playResumeValue = sp.getBoolean(playResumeKey, true);
        boolean rememberSubtitleValue = sp.getBoolean(rememberSubtitleKey, false);
        boolean rememberRatioValue = sp.getBoolean(rememberRatioKey, false);
        boolean hdrValue = SharedPrefs.getBoolean2(hdrKey, false);
        boolean pipPlayValue;

        // On first run the pip default comes from FeatureFlags and is stored at once, so later
        // reads use the stored value.
        if (!sp.contains(pipPlayKey)) {
            pipPlayValue = FeatureFlags.isPipDefault();
            sp.edit().putBoolean(pipPlayKey, pipPlayValue).apply();
        } else {
            pipPlayValue = sp.getBoolean(pipPlayKey, true);
        }

        // Only the displayed state is adjusted; the stored value is left alone. Example: stored
        // true, hasOverlayPermission false, canDrawOverlays true, so the switch shows checked; if
        // both checks are false it shows unchecked.
        if (pipPlayValue) {
            pipPlayValue &= PermissionChecker.hasOverlayPermission(getContext());
            if (!pipPlayValue) {
                pipPlayValue = pipPlayValue | PermissionChecker.canDrawOverlays(getContext());
            }
        }

        TextView languageDesc = view.findViewById(R.id.language_tv_desc);
        languageDesc.setText(PreferencesProvider.getLanguage(ApplicationState.getAppContext()));

        // States are set before listeners are attached, so loading them writes no preferences and
        // logs no events.
        this.brightSwitch.setChecked(rememberBrightValue);
        this.playNextSwitch.setChecked(playNextValue);
        this.autoMuteSwitch.setChecked(autoMuteValue);
        this.playResumeSwitch.setChecked(playResumeValue);
        this.rememberSubtitleSwitch.setChecked(rememberSubtitleValue);
        this.rememberRatioSwitch.setChecked(rememberRatioValue);
        this.pipSwitch.setChecked(pipPlayValue);

        this.brightSwitch.setOnCheckedChangeListener(this);
        this.playNextSwitch.setOnCheckedChangeListener(this);
        this.autoMuteSwitch.setOnCheckedChangeListener(this);
        this.playResumeSwitch.setOnCheckedChangeListener(this);
        this.rememberSubtitleSwitch.setOnCheckedChangeListener(this);
        this.rememberRatioSwitch.setOnCheckedChangeListener(this);
        this.pipSwitch.setOnCheckedChangeListener(this);
        // HDR
        if (AdCool.isPro()) {
            this.hdrSwitch.setChecked(hdrValue);
            this.hdrSwitch.setOnCheckedChangeListener(this);
            this.hdrProIcon.setVisibility(View.GONE);
        } else {
            SharedPrefs.putBoolean2(hdrKey, false);
            SharedPrefs.putBoolean2(StringLookup.get("", ""), false);
            this.hdrSwitch.setChecked(false);
            this.hdrClickTarget = view.findViewById(R.id.remember_hdr);
            this.hdrClickTarget.setOnClickListener(this);
            this.hdrSwitch.setOnClickListener(this);
        }
        ActionBar actionBar = ((AppCompatActivity) this.getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
        actionBar.setSubtitle(null);
        actionBar.setTitle(R.string.z5);
        this.setHasOptionsMenu(true);
        TextView appVersion = view.findViewById(R.id.version);
        // The version name fills the placeholder in the a3b format string.
        appVersion.setText(getString(R.string.a3b, FormatUtil.getVersionName(ApplicationState.getAppContext())));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreate; no PipPermissionEvent is received after the
        // view is gone.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (!this.isAlive()) {
            return false;
        } else {
            if (item.getItemId() == android.R.id.home && !this.isStateSaved()) {
                this.getActivity().onBackPressed();
            }

            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        MainActivity.currentScreen = settingsScreen;
        super.onResume();
        FragmentActivity activity = this.getActivity();
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).setContainerHidden(true);
        }
        // Returning from the system overlay screen: the flag is cleared first, then the permission
        // decides between storing true and unchecking.
        if (pendingOverlayRequest) {
            pendingOverlayRequest = false;
            revertPipSwitch();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Analytics.logScreen(settingsScreen, "");
        // Cleared before posting so the scan list opens only on the first start, after a 60 ms
        // delay.
        if (this.openScanOnStart) {
            this.openScanOnStart = false;
            ApplicationState.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    org.videolan.vlc.application.BaseActivity.showFragment(
                            SettingFragment.this.getActivity().getSupportFragmentManager(),
                            new ScanListFragment(), true);
                }
            }, 60L);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The red dot appears only when FeatureFlags allows the hint and the SharedPrefs flag is
        // still false; the null check covers a layout without the dot.
        if (FeatureFlags.shouldShowHdrHint() && !SharedPrefs.getBoolean2(StringLookup.get("", ""), false) && autoMuteRedPoint != null) {
            autoMuteRedPoint.setVisibility(View.VISIBLE);
        }
    }
}
