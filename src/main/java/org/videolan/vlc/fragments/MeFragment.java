/*
 * Builds a settings-style screen of feature tiles (network, theme, private folder, status saver,
 * MP3 converter) and plain entries (settings, rate, feedback, help, privacy, language, ad
 * removal), and routes every tap through one onClick switch to a fragment, activity, dialog or
 * purchase flow. The fragment lifecycle drives setup: onCreate registers with EventBus and reads
 * the open-settings argument, onCreateView binds the view fields, onViewCreated sets ad-removal
 * visibility, version text, row layout and badges, onResume refreshes the toolbar logo and
 * backgrounds, and onStart may open settings after a short delay. compactLayout is set in
 * onViewCreated and read again by updateLayoutBackgrounds on each resume. A private-folder tap can
 * start a folder picker whose answer comes back through onActivityResult, matched by
 * folderPickerRequestCode. ProUnlockedEvent posts re-apply the logo and ad-removal rules while the
 * fragment is registered.
 */
package org.videolan.vlc.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;

import b.c.status.StatusSaverActivity;

import com.google.android.gms.ads.AdCool;

import maxplayer.mediaplayer.videoplayer.R;
import maxplayer.mediaplayer.videoplayer.activity.HelpActivity;
import maxplayer.mediaplayer.videoplayer.activity.MainActivity;
import maxplayer.mediaplayer.videoplayer.activity.PolicyActivity;
import maxplayer.mediaplayer.videoplayer.activity.SAFOverlayGuideActivity;
import maxplayer.mediaplayer.videoplayer.activity.VipActivity;
import maxplayer.mediaplayer.videoplayer.activity.theme.ThemeActivity;

import org.greenrobot.eventbus.ThreadMode;
import android.supprot.design.widgit.activity.FeedbackActivity;
import org.videolan.vlc.fragments.lock.PasswordFragment;
import org.videolan.vlc.fragments.lock.PrivateVideoListFragment;
import org.videolan.vlc.fragments.vtm.VTMMusicListFragment;
import org.videolan.vlc.utils.ABTestUtil;

import unnamed.AppUtils2;
import unnamed.ProUnlockedEvent;
import unnamed.Analytics;
import unnamed.CoverSizeChecker;
import unnamed.SharedPrefs;
import com.google.android.gms.common.RateManager;
import org.greenrobot.eventbus.EventBus;
import unnamed.Logger;
import unnamed.FormatUtil;
import unnamed.BillingManager;
import unnamed.FeatureFlags;
import org.greenrobot.eventbus.Subscribe;
import androidx.documentfile.provider.DocumentFile;
import unnamed.MediaFileManager;
import unnamed.LanguageSelectionFragment;
import unnamed.DialogHelper;
import unnamed.ToastUtils;
import unnamed.StringLookup;
import unnamed.ApplicationState;
import unnamed.AdConsentManager;
import unnamed.LogHelper;
import unnamed.SettingsPrefs;

/**
 * Acts as the single click listener for every tappable view it binds, so adding a tile means
 * binding it in onCreateView and adding a case for its id in onClick.
 */
public class MeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Screen name passed to Analytics.track in onCreate and to Analytics.logClick on every
     * onStart.
     */
    public static final String SCREEN_NAME = StringLookup.lookup("", "");
    /**
     * Read from the arguments in onCreate; onStart clears it before posting the settings open, so
     * settings opens at most once per fragment instance even though onStart runs again on each
     * return to the foreground.
     */
    private boolean openSettingOnStart = false;
    private View removeAdView;
    private View removeAdIndiaView;
    private ViewGroup networkContainer;
    private ViewGroup themeContainer;
    private ViewGroup privateContainer;
    private ViewGroup statusSaverContainer;
    private ViewGroup mp3ConverterContainer;
    private View statusSaverSpace;
    private View privateSpace;
    private View themeSpace;
    private View themeSpaceEmpty;
    private View mp3ConverterSpace;
    private View playbackStabilityView;
    private View streamIconSpace;
    private View streamTopSpace;
    private View privateIconSpace;
    private View privateTopSpace;
    private View themeIconSpace;
    private View themeTopSpace;
    private View statusSaverIconSpace;
    private View statusSaverTopSpace;
    private View mp3ConverterIconSpace;
    private View mp3ConverterTopSpace;
    private ImageView privateNewIcon;
    private ImageView themeNewIcon;
    private ImageView mp3NewIconFor4;
    private ImageView mp3NewIconFor5;
    private androidx.appcompat.widget.AppCompatTextView mp3ConverterText;
    private androidx.appcompat.widget.AppCompatTextView statusSaverText;
    private androidx.appcompat.widget.AppCompatTextView themeText;
    private androidx.appcompat.widget.AppCompatTextView streamText;
    private androidx.appcompat.widget.AppCompatTextView privateFolderText;
    private TextView versionText;
    private TextView goPremiumText;

    private LinearLayout row1Container;
    private LinearLayout row2Container;
    /**
     * Set from SettingsPrefs in onViewCreated; true selects three tiles per row and icon-spacer
     * backgrounds, false selects two per row and whole-tile backgrounds.
     */
    private boolean compactLayout = false;
    /**
     * Ties the tree-access request in requestFolderAccess to the result check in onActivityResult;
     * both sides must use this same value.
     */
    private int folderPickerRequestCode = 2449;

    /**
     * Rearranges the tiles for the chosen density by moving the MP3 converter tile between rows.
     * Compact: both rows get weightSum 3, so three weight-1 tiles each take a third; the tile and
     * its spacer are appended to row 1; the status saver tile is shown and given its click
     * listener; labels are 14sp. Non-compact: weightSum 2, so two tiles each take half; the tile
     * goes first in row 2; status saver is hidden; labels are 16sp.
     */
    private void setRowLayout(final boolean isCompact) {
        // Returns without touching anything when the views are not bound yet.
        if (row1Container == null || row2Container == null || mp3ConverterContainer == null) return;

        // remove from parent
        ViewGroup mp3Parent = (ViewGroup) mp3ConverterContainer.getParent();
        // Both views are detached from their current parent first because addView throws
        // IllegalStateException for a child that still has a parent; this also lets the method run
        // again on an already arranged view.
        if (mp3Parent != null && mp3ConverterSpace != null) {
            mp3Parent.removeView(mp3ConverterSpace);
        }
        if (mp3Parent != null) {
            mp3Parent.removeView(mp3ConverterContainer);
        }

        // Compact mode shows the icon spacers (which carry the tile background, see
        // updateLayoutBackgrounds) and drops the top spacers that pad the larger layout.
        if (isCompact) {
            themeIconSpace.setVisibility(View.VISIBLE);
            themeTopSpace.setVisibility(View.GONE);

            streamIconSpace.setVisibility(View.VISIBLE);
            streamTopSpace.setVisibility(View.GONE);

            privateIconSpace.setVisibility(View.VISIBLE);
            privateTopSpace.setVisibility(View.GONE);

            statusSaverIconSpace.setVisibility(View.VISIBLE);
            statusSaverTopSpace.setVisibility(View.GONE);

            mp3ConverterIconSpace.setVisibility(View.VISIBLE);
            mp3ConverterTopSpace.setVisibility(View.GONE);

            row1Container.setWeightSum(3);
            row2Container.setWeightSum(3);

            // The spacer goes in before the tile so it sits to the tile's left at the end of row
            // 1.
            if (mp3ConverterSpace != null) {
                row1Container.addView(mp3ConverterSpace);
            }
            row1Container.addView(mp3ConverterContainer);

            statusSaverContainer.setVisibility(View.VISIBLE);
            statusSaverContainer.setOnClickListener(this);

            // Only the empty theme spacer stays visible in compact mode; the gap spacers between
            // tiles are removed.
            themeSpaceEmpty.setVisibility(View.VISIBLE);
            privateSpace.setVisibility(View.GONE);
            mp3ConverterSpace.setVisibility(View.GONE);
            statusSaverSpace.setVisibility(View.GONE);
            themeSpace.setVisibility(View.GONE);

            streamText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            statusSaverText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            privateFolderText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            mp3ConverterText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            themeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        } else {
            themeIconSpace.setVisibility(View.GONE);
            themeTopSpace.setVisibility(View.VISIBLE);

            streamIconSpace.setVisibility(View.GONE);
            streamTopSpace.setVisibility(View.VISIBLE);

            privateIconSpace.setVisibility(View.GONE);
            privateTopSpace.setVisibility(View.VISIBLE);

            statusSaverIconSpace.setVisibility(View.GONE);
            statusSaverTopSpace.setVisibility(View.VISIBLE);

            mp3ConverterIconSpace.setVisibility(View.GONE);
            mp3ConverterTopSpace.setVisibility(View.VISIBLE);

            row1Container.setWeightSum(2);
            row2Container.setWeightSum(2);

            // Index 0 places the tile at the start of row 2; the MP3 spacer is not re-added in
            // this branch, so it stays detached.
            row2Container.addView(mp3ConverterContainer, 0);
            statusSaverSpace.setVisibility(View.VISIBLE);
            // In the two-per-row layout the status saver tile is hidden and its spacer takes its
            // slot.
            statusSaverContainer.setVisibility(View.GONE);
            themeSpace.setVisibility(View.GONE);
            themeSpaceEmpty.setVisibility(View.GONE);
            privateSpace.setVisibility(View.VISIBLE);

            streamText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            statusSaverText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            privateFolderText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            mp3ConverterText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            themeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }
    }

    /**
     * Applies the rounded backgrounds for the current density, with the drawable variant chosen by
     * CoverSizeChecker.isDefault(). Compact: the tile containers lose their background and the
     * icon spacers get bg_me_icon_content; non-compact: the five containers get bg_me_content_24r.
     * Runs after updateItemBackgrounds in onResume, so in compact mode it clears what that call
     * just set.
     */
    private void updateLayoutBackgrounds() {
        if (compactLayout) {
            if (privateContainer != null) privateContainer.setBackground(null);
            if (themeContainer != null) themeContainer.setBackground(null);
            if (mp3ConverterContainer != null) mp3ConverterContainer.setBackground(null);
            if (networkContainer != null) networkContainer.setBackground(null);
            if (statusSaverContainer != null) statusSaverContainer.setBackground(null);
            final int containerBg = CoverSizeChecker.isDefault() ? R.drawable.bg_me_icon_content : R.drawable.bg_me_icon_content_for_custom;
            if (themeIconSpace != null) themeIconSpace.setBackgroundResource(containerBg);
            if (streamIconSpace != null) streamIconSpace.setBackgroundResource(containerBg);
            if (privateIconSpace != null) privateIconSpace.setBackgroundResource(containerBg);
            if (statusSaverIconSpace != null) statusSaverIconSpace.setBackgroundResource(containerBg);
            if (mp3ConverterIconSpace != null) mp3ConverterIconSpace.setBackgroundResource(containerBg);
        } else {
            final int containerBg = CoverSizeChecker.isDefault() ? R.drawable.bg_me_content_24r : R.drawable.bg_me_content_24r_for_custom;
            if (privateContainer != null) privateContainer.setBackgroundResource(containerBg);
            if (themeContainer != null) themeContainer.setBackgroundResource(containerBg);
            if (mp3ConverterContainer != null) mp3ConverterContainer.setBackgroundResource(containerBg);
            if (networkContainer != null) networkContainer.setBackgroundResource(containerBg);
            if (statusSaverContainer != null) statusSaverContainer.setBackgroundResource(containerBg);
        }
    }

    /**
     * The flag travels in the arguments Bundle, which survives fragment recreation; onCreate reads
     * it back with the same lookup key.
     */
    public static MeFragment newInstance(boolean openSettingOnStart) {
        MeFragment fragment = new MeFragment();
        Bundle args = new Bundle();
        args.putBoolean(StringLookup.lookup("", ""), openSettingOnStart);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Starts the system folder picker for the private folder and, 500 ms later, opens
     * SAFOverlayGuideActivity on top of it. MainActivity is told to ignore the app-open ad once
     * before the picker takes the app to the background. The chosen folder comes back through
     * onActivityResult.
     */
    private void requestFolderAccess() {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).ignoreAppOpenAdOnce();
        }
        MediaFileManager.requestTreeAccess(MeFragment.this, folderPickerRequestCode);
        // The delay runs the guide launch after the picker launch has been issued, so the guide is
        // started second.
        ApplicationState.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(getActivity(), SAFOverlayGuideActivity.class);
                startActivity(intent);
            }
        }, 500);
    }

    /**
     * Sets the 24r background on four containers, choosing the custom variant when
     * CoverSizeChecker.isDefault() is false; the MP3 converter container is not included here and
     * gets its background from updateLayoutBackgrounds.
     */
    private void updateItemBackgrounds() {
        if (!CoverSizeChecker.isDefault()) {
            if (privateContainer != null)
                privateContainer.setBackgroundResource(R.drawable.bg_me_content_24r_for_custom);
            if (themeContainer != null)
                themeContainer.setBackgroundResource(R.drawable.bg_me_content_24r_for_custom);
            if (networkContainer != null)
                networkContainer.setBackgroundResource(R.drawable.bg_me_content_24r_for_custom);
            if (statusSaverContainer != null)
                statusSaverContainer.setBackgroundResource(R.drawable.bg_me_content_24r_for_custom);
        } else {
            if (privateContainer != null)
                privateContainer.setBackgroundResource(R.drawable.bg_me_content_24r);
            if (themeContainer != null)
                themeContainer.setBackgroundResource(R.drawable.bg_me_content_24r);
            if (networkContainer != null)
                networkContainer.setBackgroundResource(R.drawable.bg_me_content_24r);
            if (statusSaverContainer != null)
                statusSaverContainer.setBackgroundResource(R.drawable.bg_me_content_24r);
        }
    }

    /**
     * Swaps the toolbar logo by AdCool.isPro(). With ignoreVisible true the logo is changed only
     * while the fragment is resumed and visible; onMeVipEvent passes true because events can
     * arrive while this screen is in the background, whereas onResume and onViewCreated pass
     * false.
     */
    private void updateToolbarLogo(boolean ignoreVisible) {
        if (!(getActivity() instanceof org.videolan.vlc.application.BaseActivity) || (ignoreVisible && (!isResumed() || !isVisible()))) {
            return;
        }

        if (((org.videolan.vlc.application.BaseActivity) getActivity()).getToolbar() != null) {
            ((org.videolan.vlc.application.BaseActivity) getActivity()).getToolbar().setLogo(AdCool.isPro() ? R.drawable.toolbar_logo : R.drawable.toolbar_logo_plain);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only an OK result for the folder picker request that carries data; everything
        // else is ignored.
        if (data != null && requestCode == folderPickerRequestCode && resultCode == Activity.RESULT_OK) {
            Uri treeUri = data.getData();
            // A null URI, an empty URI string, or a URI string that differs from
            // MediaFileManager.getPickerAuthority() each show the same failed-access toast and
            // stop before any permission is taken.
            if (treeUri == null) {
                ToastUtils.showToast(getContext().getString(R.string.failed_access_folder, MediaFileManager.documentsDirName));
                return;
            }
            if (TextUtils.isEmpty(treeUri.toString())) {
                ToastUtils.showToast(getContext().getString(R.string.failed_access_folder, MediaFileManager.documentsDirName));
                return;
            }
            if (!TextUtils.equals(MediaFileManager.getPickerAuthority(), treeUri.toString())) {
                ToastUtils.showToast(getContext().getString(R.string.failed_access_folder, MediaFileManager.documentsDirName));
                return;
            }
            // Takes persistable read and write permission so the grant outlives this process, then
            // saves the URI string in preferences.
            getActivity().getContentResolver().takePersistableUriPermission(treeUri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            SharedPrefs.putString2(StringLookup.lookup("", ""), treeUri.toString());
            DocumentFile docFile = null;
            // Any exception from fromTreeUri leaves docFile null, which ends the method silently
            // without opening the private list.
            try {
                docFile = DocumentFile.fromTreeUri(getContext(), treeUri);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (docFile != null) {
                MediaFileManager.findOrCreateMediaRoot(docFile);
            } else {
                return;
            }
            // Same navigation as the no-password branch of the private-folder click, reached once
            // the folder root is set up.
            org.videolan.vlc.application.BaseActivity.showFragment(getActivity().getSupportFragmentManager(), PrivateVideoListFragment.newInstance(true), true, PasswordFragment.passwordCache);
        }
    }

    @Override
    public void onClick(View v) {
        // Ignores taps once isAlive() is false, so none of the handlers below run against a host
        // that is going away.
        if (!isAlive()) return;
        switch (v.getId()) {
            case R.id.rate_us: {
                Analytics.logEvent(StringLookup.lookup("", ""), StringLookup.lookup("", ""));
                RateManager.show(getActivity(), 1);
                break;
            }
            case R.id.setting: {
                Analytics.logEvent(StringLookup.lookup("", ""), StringLookup.lookup("", ""));
                org.videolan.vlc.application.BaseActivity.showFragment(getActivity().getSupportFragmentManager(), new SettingFragment(), true);
                break;
            }
            case R.id.help: {
                startActivity(new Intent(getActivity(), HelpActivity.class));
                break;
            }
            case R.id.privacy: {
                startActivity(new Intent(getActivity(), PolicyActivity.class));
                break;
            }
            case R.id.feedback: {
                Analytics.logEvent(StringLookup.lookup("", ""), StringLookup.lookup("", ""));
                FeedbackActivity.Companion.start(getActivity(), "");
                break;
            }
            case R.id.ll_network: {
                org.videolan.vlc.application.BaseActivity.showFragment(getActivity().getSupportFragmentManager(), new NetworkFragment(), true);
                break;
            }
            case R.id.theme: {
                // The new badge is hidden only on this view instance; nothing here records that it
                // was seen, so onCreateView binds a fresh badge view next time.
                themeNewIcon.setVisibility(View.GONE);
                startActivity(new Intent(getActivity(), ThemeActivity.class).putExtra(StringLookup.lookup("", ""), true));
                break;
            }
            case R.id.cl_private: {
                Analytics.logEvent(StringLookup.lookup("", ""), "");
                Analytics.setScreen(StringLookup.lookup("", ""));
                LogHelper.log();
                privateNewIcon.setVisibility(View.GONE);
                // With a password set the user goes to the password screen first. Otherwise, on
                // Android 11 (API 30) and later with no persisted root document and a stored flag
                // set, the folder must be granted before the list opens; in every other case the
                // list opens directly.
                if (PasswordFragment.isPasswordSet()) {
                    org.videolan.vlc.application.BaseActivity.showFragment(getActivity().getSupportFragmentManager(), PasswordFragment.newInstance(0), true, PasswordFragment.passwordCache);
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                            && MediaFileManager.getPersistedRootDocument(getContext()) == null
                            && SharedPrefs.getBoolean2(StringLookup.lookup("", ""), false)) {
                        requestFolderAccess();
                    } else {
                        org.videolan.vlc.application.BaseActivity.showFragment(getActivity().getSupportFragmentManager(), PrivateVideoListFragment.newInstance(true), true, PasswordFragment.passwordCache);
                    }
                }
                break;
            }
            case R.id.ll_cast_ad: {
                Analytics.logEvent(StringLookup.lookup("", ""), StringLookup.lookup("", ""));
                AppUtils2.openLink(getActivity(), StringLookup.lookup("", ""));
                break;
            }
            case R.id.ll_family_ad: {
                Analytics.logEvent(StringLookup.lookup("", ""), StringLookup.lookup("", ""));
                org.videolan.vlc.application.BaseActivity.showFragment(getActivity().getSupportFragmentManager(), new FamilyADAppFragment(), true);
                break;
            }
            case R.id.remove_ad: {
                // Opens VipActivity with a boolean extra; the alternate button below starts a
                // subscription purchase directly. Which of the two is visible is decided in
                // onViewCreated and onMeVipEvent.
                startActivity(new Intent(getContext(), VipActivity.class).putExtra(StringLookup.lookup("", ""), true));
                break;
            }
            case R.id.remove_ad_india: {
                BillingManager.getInstance().launchSubscription(getActivity(), 123);
                break;
            }
            case R.id.playback_stability: {
                // The show and dismiss callbacks set MainActivity's dialog-showing state to true
                // and then false, and both check isAlive first because the dialog can outlive this
                // fragment.
                DialogHelper.show(getActivity(), false, true, new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        if (!isAlive()) return;
                        Analytics.logClick(StringLookup.lookup("", ""), StringLookup.lookup("", ""));
                        if (getActivity() instanceof MainActivity) {
                            ((MainActivity) getActivity()).setDialogShowing(true);
                        }
                    }
                }, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        if (!isAlive()) return;
                        if (getActivity() instanceof MainActivity) {
                            ((MainActivity) getActivity()).setDialogShowing(false);
                        }

                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Analytics.logClick(StringLookup.lookup("", ""), StringLookup.lookup("", ""));
                    }
                });
                break;
            }
            case R.id.language: {
                Analytics.logEvent(StringLookup.lookup("", ""), StringLookup.lookup("", ""));
                org.videolan.vlc.application.BaseActivity.showFragment(getActivity().getSupportFragmentManager(), LanguageSelectionFragment.newInstanceWithFlag(true), true);
                break;
            }
            case R.id.mp3_converter: {
                // Stores a true boolean preference and hides both MP3 new badges, since
                // onViewCreated may have shown either one depending on the layout.
                Analytics.logEvent(StringLookup.lookup("", ""), "");
                SharedPrefs.putBoolean2(StringLookup.lookup("", ""), true);
                mp3NewIconFor4.setVisibility(View.GONE);
                mp3NewIconFor5.setVisibility(View.GONE);
                org.videolan.vlc.application.BaseActivity.showFragment(getActivity().getSupportFragmentManager(), new VTMMusicListFragment(), true);
                break;
            }
            case R.id.status_saver:
                // Runs only when the host is MainActivity; on Android 9 (API 28) and later
                // overridePendingTransition(0, 0) turns off the open animation.
                if (getActivity() instanceof MainActivity) {
                    Analytics.logEvent(StringLookup.lookup("", ""), "");
                    ((MainActivity) getActivity()).startActivity(new Intent(getActivity(), StatusSaverActivity.class));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        ((MainActivity) getActivity()).overridePendingTransition(0, 0);
                    }
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registers with EventBus here and unregisters in onDestroy, so events keep arriving while
        // the view is destroyed; that is why onMeVipEvent checks its view fields for null.
        super.onCreate(savedInstanceState);
        Analytics.track(SCREEN_NAME);
        EventBus.getDefault().register(this);
        // Defaults to false when there are no arguments.
        openSettingOnStart = getArguments() != null && getArguments().getBoolean(StringLookup.lookup("", ""), false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_me, container, false);
        networkContainer = contentView.findViewById(R.id.ll_network);
        networkContainer.setOnClickListener(this);
        removeAdView = contentView.findViewById(R.id.remove_ad);
        removeAdView.setOnClickListener(this);
        removeAdIndiaView = contentView.findViewById(R.id.remove_ad_india);
        removeAdIndiaView.setOnClickListener(this);
        statusSaverSpace = contentView.findViewById(R.id.view_status_saver_space);
        privateSpace = contentView.findViewById(R.id.view_private_space);
        themeSpace = contentView.findViewById(R.id.view_theme_space);
        themeSpaceEmpty = contentView.findViewById(R.id.view_theme_space_empty);
        mp3ConverterSpace = contentView.findViewById(R.id.view_mp3_converter_space);
        playbackStabilityView = contentView.findViewById(R.id.playback_stability);
        privateContainer = contentView.findViewById(R.id.cl_private);
        mp3ConverterContainer = contentView.findViewById(R.id.mp3_converter);
        playbackStabilityView.setOnClickListener(this);
        privateContainer.setOnClickListener(this);
        mp3ConverterContainer.setOnClickListener(this);

        row1Container = contentView.findViewById(R.id.row1_container);
        row2Container = contentView.findViewById(R.id.row2_container);

        contentView.findViewById(R.id.setting).setOnClickListener(this);
        contentView.findViewById(R.id.ll_cast_ad).setOnClickListener(this);
        contentView.findViewById(R.id.ll_family_ad).setOnClickListener(this);
        contentView.findViewById(R.id.rate_us).setOnClickListener(this);
        contentView.findViewById(R.id.feedback).setOnClickListener(this);
        contentView.findViewById(R.id.language).setOnClickListener(this);
        contentView.findViewById(R.id.help).setOnClickListener(this);
        contentView.findViewById(R.id.privacy).setOnClickListener(this);
        themeContainer = contentView.findViewById(R.id.theme);
        themeContainer.setOnClickListener(this);
        privateNewIcon = contentView.findViewById(R.id.iv_private_new);
        themeNewIcon = contentView.findViewById(R.id.iv_theme_new);
        mp3NewIconFor4 = contentView.findViewById(R.id.iv_mp3_new_for4);
        mp3NewIconFor5 = contentView.findViewById(R.id.iv_mp3_new_for5);
        versionText = contentView.findViewById(R.id.version);
        streamText = contentView.findViewById(R.id.tv_stream);
        privateFolderText = contentView.findViewById(R.id.tv_private_folder);
        mp3ConverterText = contentView.findViewById(R.id.tv_mp3_converter);
        statusSaverText = contentView.findViewById(R.id.tv_status_saver);
        themeText = contentView.findViewById(R.id.tv_theme);
        goPremiumText = contentView.findViewById(R.id.tv_go_premium);

        themeIconSpace = contentView.findViewById(R.id.view_theme_icon_space);
        themeTopSpace = contentView.findViewById(R.id.view_theme_top_space);
        statusSaverIconSpace = contentView.findViewById(R.id.view_status_saver_icon_space);
        statusSaverTopSpace = contentView.findViewById(R.id.view_status_saver_top_space);
        mp3ConverterIconSpace = contentView.findViewById(R.id.view_mp3_converter_icon_space);
        mp3ConverterTopSpace = contentView.findViewById(R.id.view_mp3_converter_top_space);
        privateIconSpace = contentView.findViewById(R.id.view_private_icon_space);
        privateTopSpace = contentView.findViewById(R.id.view_private_top_space);
        streamIconSpace = contentView.findViewById(R.id.view_stream_icon_space);
        streamTopSpace = contentView.findViewById(R.id.view_stream_top_space);

        // Assumes the host is an AppCompatActivity with a support action bar; the title, subtitle
        // and home affordance are cleared for this screen.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setSubtitle(null);
        actionBar.setTitle(null);

        statusSaverContainer = contentView.findViewById(R.id.status_saver);

        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called on the main thread after a ProUnlockedEvent post. Pro hides both ad-removal entries;
     * otherwise, when ABTestUtil.isBannerEnabled() is true only remove_ad_india shows, and when it
     * is false only remove_ad shows. This matches onViewCreated, but with null checks because the
     * view may not exist.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMeVipEvent(ProUnlockedEvent event) {
        if (AdCool.isPro()) {
            updateToolbarLogo(true);
            if (removeAdView != null) removeAdView.setVisibility(View.GONE);
            if (removeAdIndiaView != null) removeAdIndiaView.setVisibility(View.GONE);
        } else {
            updateToolbarLogo(true);
            if (removeAdView != null)
                removeAdView.setVisibility(ABTestUtil.isBannerEnabled() ? View.GONE : View.VISIBLE);
            if (!ABTestUtil.isBannerEnabled()) {
                if (removeAdView != null) removeAdView.setVisibility(View.VISIBLE);
                if (removeAdIndiaView != null) removeAdIndiaView.setVisibility(View.GONE);
            } else {
                if (removeAdView != null) removeAdView.setVisibility(View.GONE);
                if (removeAdIndiaView != null) removeAdIndiaView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateToolbarLogo(false);

        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).setContainerHidden(false);
        }
        updateItemBackgrounds();
        updateLayoutBackgrounds();
    }

    @Override
    public void onStart() {
        // The 60 ms delay posts the settings fragment after the current start pass; the flag is
        // cleared first so later restarts skip this.
        super.onStart();
        Analytics.logClick(SCREEN_NAME, "");
        if (openSettingOnStart) {
            openSettingOnStart = false;
            ApplicationState.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    org.videolan.vlc.application.BaseActivity.showFragment(getActivity().getSupportFragmentManager(), SettingFragment.newInstance(true), true);
                }
            }, 60);
        }
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).updateBottomBar(true, 4);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateToolbarLogo(false);
        if (AdCool.isPro()) {
            removeAdView.setVisibility(View.GONE);
            removeAdIndiaView.setVisibility(View.GONE);
        } else {
            if (!ABTestUtil.isBannerEnabled()) {
                removeAdView.setVisibility(View.VISIBLE);
                removeAdIndiaView.setVisibility(View.GONE);
            } else {
                removeAdView.setVisibility(View.GONE);
                removeAdIndiaView.setVisibility(View.VISIBLE);
            }

        }
        versionText.setText(getString(R.string.a3b, FormatUtil.format(ApplicationState.getVersionName())));
        // compactLayout is stored here before setRowLayout uses it, and onResume, which runs after
        // this, reads it again in updateLayoutBackgrounds.
        compactLayout = SettingsPrefs.isCompact(getContext());
        setRowLayout(compactLayout);

        // The playback stability entry is offered only while ad consent has not been given.
        boolean consentGiven = AdConsentManager.getInstance().isConsentGiven(getContext());
        Logger.log(StringLookup.lookup("", "") + consentGiven);
        if (consentGiven) {
            playbackStabilityView.setVisibility(View.GONE);
        } else {
            playbackStabilityView.setVisibility(View.VISIBLE);
        }
        // The MP3 new badge shows only when FeatureFlags.isEnabled() is true and the stored flag
        // is still false; mp3NewIconFor5 is used in the compact layout and mp3NewIconFor4
        // otherwise, matching where setRowLayout placed the tile.
        if (FeatureFlags.isEnabled() && !SharedPrefs.getBoolean2(StringLookup.lookup("", ""), false)) {
            if (compactLayout) {
                mp3NewIconFor5.setVisibility(View.VISIBLE);
            } else {
                mp3NewIconFor4.setVisibility(View.VISIBLE);
            }
        } else {
            mp3NewIconFor4.setVisibility(View.GONE);
            mp3NewIconFor5.setVisibility(View.GONE);
        }
    }

}
