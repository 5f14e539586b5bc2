/*
 * Shows a four-digit PIN keypad that guards a private video area and behaves by mode: 0, 3 and 4
 * check an existing PIN, 1 changes it, and 2 and 5 set one up. Before the keypad, a guide panel or
 * a folder-access panel may be shown; from Android R on, the keypad stays hidden until a persisted
 * document tree exists. Key taps go from onClick through onKeyInput and refreshPinBoxes, and the
 * fourth digit calls verifyEntry. In setup modes the digits are only collected, and the Next, OK
 * and No-thanks buttons choose between the fingerprint panel and EmailFragment. Lifecycle hooks
 * re-check folder access and biometrics, and re-lock the change-PIN screen after it has been
 * paused.
 */
package org.videolan.vlc.fragments.lock;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.FragmentManager;

import java.util.LinkedList;
import java.util.Locale;

import maxplayer.mediaplayer.videoplayer.R;
import maxplayer.mediaplayer.videoplayer.activity.HelpActivity;
import maxplayer.mediaplayer.videoplayer.activity.MainActivity;
import maxplayer.mediaplayer.videoplayer.activity.SAFOverlayGuideActivity;

import org.videolan.vlc.fragments.BaseFragment;
import org.videolan.vlc.utils.ABTestUtil;

import unnamed.ApplicationState;
import unnamed.Analytics;
import unnamed.AppUtils2;
import unnamed.DisplayUtils;
import unnamed.DialogHelper;
import unnamed.KeyedRequestSender;
import unnamed.PermissionChecker;
import unnamed.SharedPrefs;
import unnamed.LogHelper;
import unnamed.MediaFileManager;
import unnamed.LoadingDialog;
import unnamed.StringLookup;
import unnamed.ThemeUtils;
import unnamed.VibrationUtils;
import unnamed.ToastUtils;
import unnamed.TransparentBottomSheetDialog;
import unnamed.BiometricHelper;

public class PasswordFragment extends BaseFragment
        implements View.OnClickListener, BiometricHelper.AuthListener {
    public static String passwordCache = StringLookup.lookup(
            "",
            ""
    );
    /**
     * Bundle key for the mode, written by newInstanceWithSource and read back in onCreate.
     */
    private static final String ARG_MODE = StringLookup.lookup(
            "",
            ""
    );
    /**
     * Bundle key for the caller's source value, which is passed on to EmailFragment.
     */
    private static final String ARG_SOURCE = StringLookup.lookup(
            "",
            ""
    );
    /**
     * Used as the parameter name of the mode-1 analytics event in syncLockState.
     */
    public static final String EXTRA_KEY = StringLookup.lookup(
            "",
            ""
    );
    /**
     * Request code handed to MediaFileManager.requestTreeAccess; onActivityResult handles only
     * results that carry this same code.
     */
    private int requestCode = 2448;
    private ActionBar actionBar;
    private ViewGroup guideContent;
    private ViewGroup openFolderContent;
    private LinearLayout passwordContent;
    private ViewGroup allFilesContent;
    private NestedScrollView fingerprintContent;


    private View topLayout;
    private View bottomLayout;
    private View enterTipsPlace,fingerprintButtonPlace ,fingerprintTipsPlace,enterTipsPlaceSecond,etTopPlace, nextPlace;
    private View forgotPasswordPlace;
    private View biometricsPlace;

    private TextView step1Text;
    private TextView step2Text;
    private TextView titleText;
    private EditText pinBox1, pinBox2 , pinBox3 ,pinBox4;
    /**
     * Raw list of single-digit strings, at most four, since onKeyInput stops adding at four.
     * refreshPinBoxes mirrors it into the boxes, and verifyEntry joins it into enteredDigits.
     */
    private LinkedList digits = new LinkedList<>();
    private TextView key0Text,key1Text,key2Text,key3Text,key4Text,key5Text,key6Text,key7Text,key8Text,key9Text;
    private TextView forgotPasswordText;
    private InputMethodManager inputMethodManager;
    private boolean portraitMode = true;

    private TextView allFilesWhyText;
    private TextView nextButton;
    private CheckBox biometricsCheckBox;

    private LoadingDialog progressDialog;
    /**
     * Taken from the arguments in onCreate; it stays 0 when no arguments were set.
     */
    private int mode;
    /**
     * Progress through a two-entry flow: 0 is the first entry, 1 is the confirmation, and 2 means
     * confirmed with the fingerprint panel showing.
     */
    private int step;
    /**
     * Holds the joined PIN for the current check. It is also what openEmailFragment passes on, so
     * it must be filled before that call.
     */
    private StringBuilder enteredDigits = new StringBuilder();
    /**
     * First of the two entries, which the confirmation must equal.
     */
    private String firstPassword;
    /**
     * Wrong-entry count for the unlock modes; verifyEntry sets it back to 0 on the third miss.
     */
    private int failedAttempts = 0;
    private boolean emailRequested = false;
    private Handler handler;
    /**
     * Replaced by the real densityDpi in onCreateView. Below 280 the compact layout is used, and
     * in landscape the Next placeholder also needs 320 or more.
     */
    private int screenDensity = 321;
    /**
     * folderGranted is true once folder access is confirmed; showGuide is true only while the
     * first-run guide from onCreateView has not been dismissed by refreshFolderAccess.
     */
    private boolean folderGranted =false,showGuide = false;
    /**
     * biometricsSelected starts true and becomes false whenever updateBiometricCheckbox shows the
     * checkbox; the landscape layout reads it.
     */
    private boolean hasBiometrics, biometricsSelected = true;
    /**
     * Set before sending the user to a system screen, so that onPause does not arm pendingLock and
     * onResume does not re-lock.
     */
    private boolean skipLockOnResume = false;
    /**
     * Armed in onPause for mode 1; onResume then pushes an unlock screen in mode 4.
     */
    private boolean pendingLock = false;
    private boolean pendingRefresh = false;
    private TransparentBottomSheetDialog allFilesDialog;
    private int source;
    /**
     * Time of the last layout pass, used by updateLayoutForOrientation to throttle passes on
     * low-density screens.
     */
    private long lastKeyTime = 0L;
    /**
     * Set when leaving for the all-files permission screen, so the next onResume only re-checks
     * folder access.
     */
    private boolean refreshOnResume = false;

    // Pops the lock screens stacked below this one before going back.
    private void popLockScreens() {
        if (!isAlive() || getActivity() == null) return;
        // The tail of the stack is walked only when this fragment sits above at least one other
        // entry.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        if (fm != null) {
            int count = fm.getBackStackEntryCount();
            if (count > 1) {
                // The entry just under the top is read before the top is popped, so the code can
                // then decide whether that uncovered entry goes too.
                FragmentManager.BackStackEntry entry = fm.getBackStackEntryAt(count - 2);
                fm.popBackStackImmediate();
                if (entry != null) {
                    String name = entry.getName();
                    // Names are compared with class simple names, so only entries that were added
                    // under that back-stack name match. Example: [X, PrivateVideoListFragment,
                    // EmailFragment, PasswordFragment] pops PasswordFragment, then EmailFragment,
                    // then the list, and returns.
                    if (PrivateAddVideoFragment.class.getSimpleName().equals(name)) {
                        fm.popBackStackImmediate();
                    } else if (UnlockWithBiometricsFragment.class.getSimpleName().equals(name)) {
                        fm.popBackStackImmediate();
                    } else if (PreventFileLostFragment.class.getSimpleName().equals(name)) {
                        fm.popBackStackImmediate();
                    } else if (SearchPrivateFragment.class.getSimpleName().equals(name)) {
                        fm.popBackStackImmediate();
                    } else if (EmailFragment.class.getSimpleName().equals(name)) {
                        fm.popBackStackImmediate();
                    } else if (PasswordFragment.class.getSimpleName().equals(name)) {
                        fm.popBackStackImmediate();
                    }
                    int newCount = fm.getBackStackEntryCount();
                    if (newCount > 0) {
                        FragmentManager.BackStackEntry topEntry = fm.getBackStackEntryAt(newCount - 1);
                        // When the private list itself is uncovered it is popped, and the method
                        // returns without a back press.
                        if (topEntry != null && PrivateVideoListFragment.class.getSimpleName().equals(topEntry.getName())) {
                            fm.popBackStackImmediate();
                            return;
                        }
                    }
                }
            }
        }
        // Otherwise an ordinary back press finishes the navigation, after any pops done above.
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    /**
     * Hides the soft keyboard whenever a PIN box gains or loses focus, so the on-screen keypad is
     * the only way to type.
     */
    private class FocusListener implements View.OnFocusChangeListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (inputMethodManager != null)
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Run after a biometric success. In setup modes it stores a true flag and moves on to the
     * email step. In the other modes it checks the saved PIN itself, so the fingerprint unlocks as
     * if the right digits had been typed.
     */
    private void completeSetup() {
        if (mode == 2 || mode == 5) {
            SharedPrefs.putBoolean2(StringLookup.lookup("", ""), true);
            LogHelper.logEvent(StringLookup.lookup("", ""), 7);
            Analytics.logEvent(StringLookup.lookup("", ""));
            step = 0;
            openEmailFragment();
        } else {
            verifyEntry(getSavedPassword());
        }
    }

    /**
     * Replaces the keypad with the fingerprint panel. Without biometrics it skips straight to the
     * email step, with step reset to 0.
     */
    private void showFingerprintPrompt() {
        if (hasBiometrics) {
            passwordContent.setVisibility(View.GONE);
            fingerprintContent.setVisibility(View.VISIBLE);
            LogHelper.logEvent(StringLookup.lookup("", ""), 6);
            Analytics.logEvent(StringLookup.lookup("", ""));
        } else {
            step = 0;
            openEmailFragment();
        }
    }


    private void refreshFolderAccess() {
        // guideContent is null before onCreateView, and every view used below would be null as
        // well.
        if (guideContent == null) return;
        guideContent.setVisibility(View.GONE);
        fingerprintContent.setVisibility(View.GONE);
        allFilesContent.setVisibility(View.GONE);
        boolean hasAccess;
        // From Android R on, access means a persisted root document; on older releases the keypad
        // is shown without that check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            hasAccess = MediaFileManager.getPersistedRootDocument(getContext()) != null;
        } else {
            hasAccess = true;
        }
        if (hasAccess) {
            folderGranted = true;
            openFolderContent.setVisibility(View.GONE);
            passwordContent.setVisibility(View.VISIBLE);
            LogHelper.logEvent(StringLookup.lookup("", ""), 5);
        } else {
            folderGranted = false;
            openFolderContent.setVisibility(View.VISIBLE);
            passwordContent.setVisibility(View.GONE);
            if (showGuide) {
                LogHelper.logEvent(StringLookup.lookup("", ""), 2);
            }
        }
        // Cleared so that the guide-related event is logged at most once per view creation.
        showGuide = false;
    }


    /**
     * getCanAuthenticate results: 0 hides the checkbox, 2 shows it unchecked, and any other value
     * shows it checked. This runs only in setup modes with biometrics available; otherwise the
     * checkbox keeps its layout visibility.
     */
    private void updateBiometricCheckbox() {
        biometricsSelected = true;
        if ((mode == 2 || mode == 5) && hasBiometrics) {
            int state = BiometricHelper.getInstance(getActivity()).getCanAuthenticate();
            if (state == 0) {
                biometricsCheckBox.setVisibility(View.GONE);
            } else if (state == 2) {
                biometricsSelected = false;
                biometricsCheckBox.setVisibility(View.VISIBLE);
                biometricsCheckBox.setChecked(false);
            } else {
                biometricsSelected = false;
                biometricsCheckBox.setVisibility(View.VISIBLE);
                biometricsCheckBox.setChecked(true);
            }
        }
    }

    /**
     * A non-negative value appends a digit, and a negative one is backspace. Example: with digits
     * [1,2,3], a tap on 4 fills the fourth box and calls verifyEntry(null), which joins "1234". A
     * fifth tap is ignored.
     */
    private void onKeyInput(int value) {
        if (value >= 0) {
            if (digits.size() < 4) {
                digits.add(String.valueOf(value));
                refreshPinBoxes();
                if (digits.size() == 4) {
                    verifyEntry(null);
                    // verifyEntry returns early in setup modes, so here the filled PIN simply
                    // enables Next, and tv_next decides what comes next.
                    if (mode == 2 || mode == 5) {
                        nextButton.setEnabled(true);
                        nextButton.setBackgroundResource(R.drawable.bg_btn_green_new);
                        nextButton.setTextColor(Color.WHITE);
                    }
                }
            }
        } else {
            if (digits.size() > 0) {
                digits.removeLast();
                refreshPinBoxes();
            }
            // In setup modes any backspace disables Next, even when no digits were left to remove.
            if (mode == 2 || mode == 5) {
                nextButton.setEnabled(false);
                nextButton.setBackgroundResource(R.drawable.bg_btn_cant_click_10r);
                nextButton.setTextColor(ThemeUtils.getThemeColor(getContext(), R.attr.btnCantClickTextColor));
            }
        }
    }

    /**
     * Returns the stored PIN string, or null when none has been saved.
     */
    public static String getSavedPassword() {
        return SharedPrefs.getString2(StringLookup.lookup(
                "",
                ""
        ), null);
    }

    private void openEmailFragment() {
        // Flag 4 goes with mode 5 and flag 1 with every other mode. The current PIN and source
        // travel with it.
        int flag = (mode == 5) ? 4 : 1;
        EmailFragment fragment = EmailFragment.newInstanceWithFlag(flag, enteredDigits.toString(), source);
        org.videolan.vlc.application.BaseActivity.showFragment(getActivity().getSupportFragmentManager(), fragment, true);
        // The buffers are cleared only after the PIN has been read into the new fragment, so that
        // coming back shows empty boxes.
        digits.clear();
        enteredDigits.delete(0, enteredDigits.length());
        refreshPinBoxes();
    }

    /**
     * True only when there is a non-empty PIN and also either a saved email or a stored flag. When
     * there is no PIN it also removes a preference, so even a read-only check can change storage.
     */
    public static boolean isPasswordSet() {
        boolean hasPassword = !TextUtils.isEmpty(getSavedPassword());
        boolean hasEmail = EmailFragment.hasSavedEmail() || SharedPrefs.getBoolean2(StringLookup.lookup(
                "",
                ""
        ), false);
        if (!hasPassword) {
            SharedPrefs.remove2(StringLookup.lookup(
                    "",
                    ""
            ));
        }
        return hasPassword && hasEmail;
    }

    /**
     * The argument overrides the typed digits: null or empty means join the digits list, and
     * completeSetup passes the saved PIN instead.
     */
    private void verifyEntry(String entered) {
        // Guarded because biometric callbacks can arrive after the fragment has left.
        if (!isAlive()) return;
        enteredDigits.delete(0, enteredDigits.length());
        if (TextUtils.isEmpty(entered)) {
            for (String digit : (LinkedList<String>) digits) {
                enteredDigits.append(digit);
            }
        } else {
            enteredDigits.append(entered);
        }
        // When a new password is being set, the digits are only collected; the Next button continues.
        if (mode == 2 || mode == 5) return;

        switch (mode) {
            case 0:
            case 3:
            case 4:
                // The unlock modes compare the whole string against the saved PIN; when no PIN is
                // saved, a null never equals the entry.
                if (TextUtils.equals(enteredDigits.toString(), getSavedPassword())) {
                    // Fragment transactions after the state has been saved would throw, so the
                    // unlock waits and the entered digits stay as they are.
                    if (isStateSaved()) break;
                    // Mode 0 replaces itself with the private list, mode 4 simply goes back, and
                    // mode 3 returns RESULT_OK to the activity that started it and finishes it.
                    if (mode == 0) {
                        FragmentManager fm = getActivity().getSupportFragmentManager();
                        fm.popBackStack();
                        PrivateVideoListFragment fragment = new PrivateVideoListFragment();
                        org.videolan.vlc.application.BaseActivity.showFragment(fm, fragment, true);
                    } else if (mode == 4) {
                        getActivity().onBackPressed();
                    } else {
                        Activity activity = getActivity();
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                    }
                } else {
                    // Counts consecutive misses and sets the counter back to 0 on the third; in
                    // every case the shake, toast and cleared boxes follow.
                    if (++failedAttempts == 3) {
                        failedAttempts = 0;
                        showError(R.string.password_error);
                        return;
                    }
                    showError(R.string.password_error);
                }
                break;


            case 1:
                // Change-PIN flow: the first four digits are kept in firstPassword, and the boxes
                // clear for the confirmation.
                if (step == 0) {
                    step = 1;
                    titleText.setText(R.string.confirm_new_password);
                    firstPassword = enteredDigits.toString();
                    digits.clear();
                    enteredDigits.delete(0, enteredDigits.length());
                    refreshPinBoxes();
                } else if (step == 1) {
                    // On a mismatch step stays 1, so the user retries only the confirmation
                    // against the same first entry.
                    if (TextUtils.equals(firstPassword, enteredDigits.toString())) {
                        savePassword(firstPassword);
                        ToastUtils.showToastRes(R.string.modify_password_success);
                        if (!isStateSaved()) getActivity().onBackPressed();
                    } else {
                        showError(R.string.confirm_password_error);
                    }
                }
                break;


            // Same two-entry pattern as mode 1, but a match moves to step 2 and the fingerprint
            // panel instead of saving the PIN.
            case 2:
                if (step == 0) {
                    step = 1;
                    titleText.setText(R.string.confirm_password);
                    firstPassword = enteredDigits.toString();
                    digits.clear();
                    enteredDigits.delete(0, enteredDigits.length());
                    refreshPinBoxes();
                } else {
                    if (TextUtils.equals(firstPassword, enteredDigits.toString())) {
                        step = 2;
                        showFingerprintPrompt();
                    } else {
                        showError(R.string.confirm_password_error);
                    }
                }
                break;


            // Same handling as mode 2.
            case 5:
                if (step == 0) {
                    step = 1;
                    titleText.setText(R.string.confirm_password);
                    firstPassword = enteredDigits.toString();
                    digits.clear();
                    enteredDigits.delete(0, enteredDigits.length());
                    refreshPinBoxes();
                } else {
                    if (TextUtils.equals(firstPassword, enteredDigits.toString())) {
                        step = 2;
                        showFingerprintPrompt();
                    } else {
                        showError(R.string.confirm_password_error);
                    }
                }
                break;

            default:
                break;
        }
    }
    public static PasswordFragment newInstance(int mode) {
        return newInstanceWithSource(mode, 0);
    }

    /**
     * Builds the fragment with its mode and source in the arguments, so both are restored when the
     * fragment is recreated.
     */
    public static PasswordFragment newInstanceWithSource(int mode, int source) {
        PasswordFragment fragment = new PasswordFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_MODE, mode);
        args.putInt(ARG_SOURCE, source);
        fragment.setArguments(args);
        return fragment;
    }

    private void requestAllFilesAccess() {
        // Both flags are set before leaving for the system permission screen: the first stops a
        // re-lock, and the second makes onResume re-check access.
        skipLockOnResume = true;
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setPlayerMode(true);
        }
        PermissionChecker.requestStoragePermission(getActivity());
        refreshOnResume = true;
    }

    /**
     * Callers set step to 0 first; this restores the first-entry title and clears all entry state.
     */
    private void resetEntry() {
        titleText.setText((mode == 2 || mode == 5) ? R.string.set_your_password : R.string.enter_new_password);
        firstPassword = enteredDigits.toString();
        digits.clear();
        enteredDigits.delete(0, enteredDigits.length());
        refreshPinBoxes();
        if (mode == 2 || mode == 5) {
            Analytics.logEvent(StringLookup.lookup("", ""));
        }
    }


    private void showError(int errorRes) {
        // Shake of 5 dp each way for 100 ms, repeated three times in reverse, which gives four
        // passes or about 400 ms. Then comes a 50 ms vibration.
        int shakeOffset = DisplayUtils.dpToPx(ApplicationState.getAppContext(), 5);
        Animation shake = new TranslateAnimation(shakeOffset, -shakeOffset, 0, 0);
        shake.setDuration(100);
        shake.setRepeatCount(3);
        shake.setRepeatMode(Animation.REVERSE);
        topLayout.startAnimation(shake);
        VibrationUtils.vibrate(ApplicationState.getAppContext(), 50L);
        // Passing 0 gives the shake and the clearing without a toast.
        if (errorRes != 0) ToastUtils.showToastRes(errorRes);
        // Clearing here means every error starts a fresh four-digit entry.
        digits.clear();
        enteredDigits.delete(0, enteredDigits.length());
        refreshPinBoxes();
    }

    /**
     * Fills the first `count` boxes and moves focus to the next empty one; for example, two digits
     * fill boxes 1 and 2 and focus box 3. With four digits, focus is cleared from every box.
     */
    private void refreshPinBoxes() {
        int count = digits.size();
        if (count == 0) {
            pinBox1.setText("");
            pinBox2.setText("");
            pinBox3.setText("");
            pinBox4.setText("");
            pinBox1.requestFocus();
            return;
        }

        if (count == 1) {
            pinBox1.setText((CharSequence) digits.get(0));
            pinBox2.setText("");
            pinBox3.setText("");
            pinBox4.setText("");
            pinBox2.requestFocus();
            return;
        }

        if (count == 2) {
            pinBox1.setText((CharSequence) digits.get(0));
            pinBox2.setText((CharSequence) digits.get(1));
            pinBox3.setText("");
            pinBox4.setText("");
            pinBox3.requestFocus();
            return;
        }

        if (count == 3) {
            pinBox1.setText((CharSequence) digits.get(0));
            pinBox2.setText((CharSequence) digits.get(1));
            pinBox3.setText((CharSequence) digits.get(2));
            pinBox4.setText("");
            pinBox4.requestFocus();
            return;
        }

        pinBox1.setText((CharSequence) digits.get(0));
        pinBox2.setText((CharSequence) digits.get(1));
        pinBox3.setText((CharSequence) digits.get(2));
        pinBox4.setText((CharSequence) digits.get(3));
        pinBox1.clearFocus();
        pinBox2.clearFocus();
        pinBox3.clearFocus();
        pinBox4.clearFocus();
    }

    public static void savePassword(String password) {
        // A null argument is ignored, so an existing PIN is kept.
        if (password == null) return;
        SharedPrefs.putString2(StringLookup.lookup(
                "",
                ""
        ), password);
    }

    private void sendPasswordEmail() {
        if (!isAlive()) return;
        // Created once and reused, and it cannot be cancelled, so it stays up until a callback
        // dismisses it.
        if (null == progressDialog) {
            progressDialog = new LoadingDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
        }
        String dot = StringLookup.lookup(
                "",
                ""
        );
        // The "sending" text plus a suffix, tinted with the theme's video text color.
        SpannableString sendingText = new SpannableString(getContext().getString(R.string.sending) + dot);
        sendingText.setSpan(new ForegroundColorSpan(ThemeUtils.getThemeColor(getActivity(), R.attr.videoTextColor)), 0, sendingText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        progressDialog.setMessage(sendingText);
        progressDialog.show();
        // Sends the saved email, the saved PIN and the current locale. Each callback dismisses the
        // spinner first and then checks isAlive, because the reply may come after the fragment has
        // gone.
        KeyedRequestSender.sendRequest(
                EmailFragment.getSavedEmail(),
                getSavedPassword(),
                getResources().getConfiguration().locale,
                new KeyedRequestSender.ResultCallback() {
                    @Override
                    public void onResult(boolean success) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        if (isAlive()) {
                            // The onResult callback leads to the failure dialog, and onCooldown
                            // below leads to the sent confirmation.
                            showSendEmailFailed();
                        }
                    }

                    @Override
                    public void onCooldown(boolean failure) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        if (isAlive()) {
                            showEmailSent();
                        }
                    }
                }
        );
    }

    private void showSendEmailFailed() {
        if (!isAlive()) return;
        // Closing this dialog calls onRefresh, but only while the fragment is alive.
        new AlertDialog.Builder(getContext())
                .setMessage(getContext().getString(R.string.send_email_fail))
                .setPositiveButton(R.string.ok, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (!isAlive()) return;
                        onRefresh();
                    }
                })
                .show();
    }

    private void showEmailSent() {
        if (!isAlive()) return;
        String email = EmailFragment.getSavedEmail();
        // Three strings are joined with blank lines, the address is highlighted, and a 14 sp size
        // is applied to the whole text.
        String message = getContext().getString(R.string.send_password_to_email, email)
                + "\n\n" + getContext().getString(R.string.send_password_to_email2)
                + "\n\n" + getContext().getString(R.string.send_password_to_email3);
        SpannableString spannableString = AppUtils2
                .highlightText(getContext(), message, email, false);
        spannableString.setSpan(new AbsoluteSizeSpan(DisplayUtils.spToPx(getContext(), 14)), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        DialogHelper.showDialog(getActivity(), spannableString, -1, R.string.ok, null, null);
    }

    /**
     * Only logs analytics events chosen by mode. The setup-mode events need Analytics.isEnabled,
     * which onCreate sets to true.
     */
    private void syncLockState() {
        if (mode == 2 || mode == 5) {
            if (Analytics.isEnabled) {
                Analytics.logEvent(StringLookup.lookup("", ""));
                LogHelper.logEvent(StringLookup.lookup("", ""), 5);
            }
        } else if (mode == 0 || mode == 3 || mode == 4) {
            Analytics.logEvent(StringLookup.lookup("", ""));
        } else if (mode == 1) {
            Analytics.logEventWithParam(EXTRA_KEY, StringLookup.lookup("", ""));
            Analytics.logEvent(StringLookup.lookup("", ""));
        }
    }

    private void showAllFilesWhyDialog() {
        // Bottom sheet that explains the all-files request; its button closes the sheet, drops the
        // reference and then asks for the permission.
        allFilesDialog = new TransparentBottomSheetDialog(getContext());
        View contentView = View.inflate(getContext(), R.layout.dialog_private_all_files_why, null);
        contentView.findViewById(R.id.tv_open_setting_why).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isAlive()) return;
                if (allFilesDialog != null && allFilesDialog.isShowing()) {
                    allFilesDialog.dismiss();
                    allFilesDialog = null;
                }
                requestAllFilesAccess();
            }
        });
        DialogHelper.setContentView(allFilesDialog, contentView);
        allFilesDialog.show();
    }

    /**
     * Shows the saved address in the prompt. Confirming clears emailRequested and sends the PIN to
     * that address.
     */
    private void showForgotPasswordDialog() {
        SpannableString spannableString = AppUtils2
                .highlightText(getContext(), getContext().getString(R.string.send_password_to_email_desc, EmailFragment.getSavedEmail()),
                        EmailFragment.getSavedEmail(), false);
        spannableString.setSpan(new AbsoluteSizeSpan(
                DisplayUtils.spToPx(getContext(), 14)), 0, spannableString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        DialogHelper.showDialog(getActivity(), spannableString,
                R.string.cancel, R.string.ok, null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        emailRequested = false;
                        sendPasswordEmail();
                    }
                }
        );
    }

    private void startBiometricAuth() {
        // This fragment is both the host and the listener, so results come back through onSuccess,
        // onError and onFailure.
        BiometricHelper.getInstance(getActivity()).authenticate(this, this);
    }


    private void updateLayoutForOrientation() {
        if (!isAlive()) return;
        // On screens under 280 dpi, a pass within 1000 ms of the previous one is skipped; for
        // example, onStart at t followed by onConfigurationChanged at t+400 ms runs only once.
        if (screenDensity < 280) {
            if ((System.currentTimeMillis() - lastKeyTime) < 1000L) return;
            lastKeyTime = System.currentTimeMillis();
        }
        boolean currentOrientation = DisplayUtils.isPortrait(getActivity());
        // portraitMode is reset to true in onCreateView, so the first pass changes the layout only
        // when the screen is in landscape.
        if (portraitMode == currentOrientation) return;
        portraitMode = currentOrientation;
        // Portrait stacks the panels vertically: the top panel takes the full width with height 0,
        // and the keypad gets a fixed password_size height.
        if (portraitMode) {

            // Compact screens drop the spacer placeholders even in portrait.
            if (screenDensity < 280) {
                enterTipsPlace.setVisibility(View.GONE);
                etTopPlace.setVisibility(View.GONE);
                nextPlace.setVisibility(View.GONE);
            } else {
                enterTipsPlace.setVisibility(View.VISIBLE);
                etTopPlace.setVisibility(View.VISIBLE);
                nextPlace.setVisibility(View.VISIBLE);
                if (mode == 2 || mode == 5) {
                    enterTipsPlaceSecond.setVisibility(View.GONE);
                } else {
                    enterTipsPlaceSecond.setVisibility(View.VISIBLE);
                }
            }

            fingerprintButtonPlace.setVisibility(View.VISIBLE);
            fingerprintTipsPlace.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams topParams = topLayout.getLayoutParams();
            topParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            topParams.height = 0;
            ViewGroup.LayoutParams bottomParams = bottomLayout.getLayoutParams();
            bottomParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            bottomParams.height = getResources()
                    .getDimensionPixelSize(R.dimen.password_size);
            passwordContent.setOrientation(LinearLayout.VERTICAL);
        } else {
            if (mode == 2 || mode == 5) {
                enterTipsPlaceSecond.setVisibility(View.GONE);
            }
            enterTipsPlace.setVisibility(View.GONE);
            etTopPlace.setVisibility(View.GONE);
            fingerprintButtonPlace.setVisibility(View.GONE);
            fingerprintTipsPlace.setVisibility(View.GONE);
            // The Next placeholder stays only on screens of 320 dpi or more while
            // biometricsSelected is true, which means the checkbox is hidden.
            if (screenDensity >= 320 && biometricsSelected) {
                nextPlace.setVisibility(View.VISIBLE);
            } else {
                nextPlace.setVisibility(View.GONE);
            }
            ViewGroup.LayoutParams topParams = topLayout.getLayoutParams();
            topParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            topParams.width = 0;
            ViewGroup.LayoutParams bottomParams = bottomLayout.getLayoutParams();
            bottomParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            bottomParams.width = getResources()
                    .getDimensionPixelSize(R.dimen.password_size);
            passwordContent.setOrientation(LinearLayout.HORIZONTAL);
        }

    }

    @Override
    public void onSuccess() {
        // The same isAlive guard is used in each callback, because authentication can finish after
        // the fragment has been detached.
        if (!isAlive()) return;
        completeSetup();
    }

    @Override
    public void onError(CharSequence helpString) {
        if (!isAlive()) return;
        ToastUtils.showToast(helpString.toString());
    }

    @Override
    public void onFailure() {
        if (!isAlive()) return;
        ToastUtils.showToastRes(R.string.finger_error);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only successful results for this fragment's request code that carry data.
        if (null != data && requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            if (uri == null) {
                ToastUtils.showToast(getContext().getString(R.string.failed_access_folder, MediaFileManager.documentsDirName));
                return;
            }
            if (TextUtils.isEmpty(uri.toString())) {
                ToastUtils.showToast(getContext().getString(R.string.failed_access_folder, MediaFileManager.documentsDirName));
                return;
            }
            // The chosen tree URI must equal the expected authority string exactly; any other
            // folder is refused with the same toast.
            if (!TextUtils.equals(MediaFileManager.getPickerAuthority(), uri.toString())) {
                ToastUtils.showToast(getContext().getString(R.string.failed_access_folder, MediaFileManager.documentsDirName));
                return;
            }
            // Read and write access is made persistable, so refreshFolderAccess can find it after
            // a restart. The URI string is then stored.
            getActivity().getContentResolver().takePersistableUriPermission(uri, (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
            SharedPrefs.putString2(StringLookup.lookup("", ""), uri.toString());
            DocumentFile folder = null;
            try {
                folder = DocumentFile.fromTreeUri(getContext(), uri);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // When the tree cannot be opened, the method stops after the permission has been taken
            // and the URI stored.
            if (folder == null) {
                return;
            }
            folderGranted = true;
            MediaFileManager.findOrCreateMediaRoot(folder);
            openFolderContent.setVisibility(View.GONE);
            passwordContent.setVisibility(View.VISIBLE);
            fingerprintContent.setVisibility(View.GONE);
            // Rebuilds the menu so onPrepareOptionsMenu can show the help item now that
            // folderGranted is true.
            if (getActivity() != null) getActivity().invalidateOptionsMenu();
            LogHelper.logEvent(StringLookup.lookup("", ""), 4);
            Analytics.logFolderEvent(StringLookup.lookup("", ""));
            syncLockState();
        }
    }

    @Override
    public void onClick(View v) {
        if (!isAlive()) return;
        switch (v.getId()) {
            // Prevents a re-lock while the system folder picker is open.
            case R.id.permission_button:
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).setPlayerMode(true);
                }
                skipLockOnResume = true;
                MediaFileManager.requestTreeAccess(this, requestCode);
                LogHelper.logEvent(StringLookup.lookup("", ""), 3);
                // 500 ms later the guide activity is started, so that it appears over the picker
                // that was just launched.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(getActivity(), SAFOverlayGuideActivity.class));

                    }
                }, 500);
                break;
            case R.id.tv_open_setting_all_files:
                requestAllFilesAccess();
                break;
            case R.id.tv_all_files_why:
                showAllFilesWhyDialog();
                break;
            // The entry is cleared as the dialog opens, so a half-typed PIN does not remain in the
            // boxes.
            case R.id.tv_forgot_password:
                showForgotPasswordDialog();
                digits.clear();
                enteredDigits.delete(0, enteredDigits.length());
                refreshPinBoxes();
                break;
            // Declining the fingerprint stores false and moves to the email step with step reset
            // to 0.
            case R.id.tv_no_thanks:
                SharedPrefs.putBoolean2(StringLookup.lookup("", ""), false);
                step = 0;
                openEmailFragment();
                break;
            case R.id.tv_ok: {
                int state = BiometricHelper.getInstance(getActivity()).getCanAuthenticate();
                // Result 2 sends the user to the system biometric settings; onResume then queries
                // biometrics again for setup modes.
                if (state == 2) {
                    Analytics.logEvent(StringLookup.lookup("", ""));
                    BiometricHelper.getInstance(getActivity()).openBiometricSettings();
                    skipLockOnResume = true;
                } else {
                    startBiometricAuth();
                }
                break;
            }
            case R.id.tv_guide_start: {
                SharedPrefs.putBoolean2(StringLookup.lookup("", ""), true);
                refreshFolderAccess();
                if (isAlive() && getActivity() != null) getActivity().invalidateOptionsMenu();
                break;
            }

            // Next without biometrics or with the box unchecked stores false. Result 2 shows the
            // fingerprint panel, result 1 stores true, and any other result stores false; every
            // branch except 2 goes to the email step.
            case R.id.tv_next: {
                int state = BiometricHelper.getInstance(getActivity()).getCanAuthenticate();
                if (!hasBiometrics || !biometricsCheckBox.isChecked()) {
                    SharedPrefs.putBoolean2(StringLookup.lookup("", ""), false);
                    openEmailFragment();
                } else if (state == 2) {
                    showFingerprintPrompt();
                } else if (state == 1) {
                    SharedPrefs.putBoolean2(StringLookup.lookup("", ""), true);
                    openEmailFragment();
                } else {
                    SharedPrefs.putBoolean2(StringLookup.lookup("", ""), false);
                    openEmailFragment();
                }
                break;
            }

            case R.id.key_0:
                onKeyInput(0);
                break;
            case R.id.key_1:
                onKeyInput(1);
                break;
            case R.id.key_2:
                onKeyInput(2);
                break;
            case R.id.key_3:
                onKeyInput(3);
                break;
            case R.id.key_4:
                onKeyInput(4);
                break;
            case R.id.key_5:
                onKeyInput(5);
                break;
            case R.id.key_6:
                onKeyInput(6);
                break;
            case R.id.key_7:
                onKeyInput(7);
                break;
            case R.id.key_8:
                onKeyInput(8);
                break;
            case R.id.key_9:
                onKeyInput(9);
                break;
            // The placeholder views next to the PIN boxes also use this listener, but their ids
            // reach default and do nothing.
            case R.id.key_back:
                onKeyInput(-1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateLayoutForOrientation();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tracks the screen only when a stored flag is false and no PIN is set yet.
        if (!SharedPrefs.getBoolean2(StringLookup.lookup(
                "",
                ""
        ), false) && !isPasswordSet()) {
            Analytics.trackScreen(StringLookup.lookup(
                    "",
                    ""
            ));
        }
        // This static switch turns on the setup-mode events in syncLockState for the rest of the
        // process.
        Analytics.isEnabled = true;
        // Main-thread handler used for the delayed launch of the guide activity.
        handler = new Handler(Looper.getMainLooper());

        Bundle args = getArguments();
        if (args != null) {
            mode = args.getInt(ARG_MODE);
            source = args.getInt(ARG_SOURCE);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_password, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_password, container, false);
        // Reset so that updateLayoutForOrientation compares against portrait after each new view.
        portraitMode = true;
        screenDensity = getResources().getDisplayMetrics().densityDpi;
        topLayout = root.findViewById(R.id.layout_top);
        bottomLayout = root.findViewById(R.id.layout_bottom);
        guideContent = root.findViewById(R.id.private_guide_content);
        openFolderContent = root.findViewById(R.id.open_folder_content);
        passwordContent = root.findViewById(R.id.password_content);
        allFilesContent = root.findViewById(R.id.all_files_content);
        fingerprintContent = root.findViewById(R.id.fingerprint_content);
        biometricsPlace = root.findViewById(R.id.view_checkbox_biometrics_place);
        etTopPlace = root.findViewById(R.id.view_et_top_place);
        enterTipsPlace = root.findViewById(R.id.view_enter_tips_place);
        fingerprintButtonPlace = root.findViewById(R.id.view_fingerprint_button_place);
        fingerprintTipsPlace = root.findViewById(R.id.view_fingerprint_tips_place);
        enterTipsPlaceSecond = root.findViewById(R.id.view_enter_tips_place1);
        nextPlace = root.findViewById(R.id.view_next_place);
        nextButton = root.findViewById(R.id.tv_next);
        biometricsCheckBox = root.findViewById(R.id.checkbox_biometrics);
        forgotPasswordPlace = root.findViewById(R.id.view_forgot_password_place);
        titleText = root.findViewById(R.id.tv_password_title);
        allFilesWhyText = root.findViewById(R.id.tv_all_files_why);
        step1Text = root.findViewById(R.id.tv_step1_text);
        step2Text = root.findViewById(R.id.tv_step2_text);
        forgotPasswordText = root.findViewById(R.id.tv_forgot_password);
        TextView guideStartButton = root.findViewById(R.id.tv_guide_start);
        forgotPasswordText.setOnClickListener(this);
        guideStartButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        // Underlines the "why" link and turns on anti-aliasing for its text.
        allFilesWhyText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        allFilesWhyText.getPaint().setAntiAlias(true);
        allFilesWhyText.setOnClickListener(this);
        root.findViewById(R.id.permission_button).setOnClickListener(this);
        actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
        actionBar.setSubtitle(null);
        actionBar.setTitle(getContext().getString(R.string.private_folder));
        String openFolderText = getContext().getString(R.string.open_folder);
        // Styles the marked part of the step 1 tip, which is the open-folder label between two
        // looked-up markers.
        step1Text.setText(AppUtils2.styleMarkedText(getContext(), getContext().getString(R.string.open_folder_step1_tips, openFolderText), StringLookup.lookup(
                "",
                ""
        ) + openFolderText + StringLookup.lookup(
                "",
                ""
        ), true, true, -1, -1));
        // Step 2 highlights the folder name in the accent color and styles the upper-cased button
        // label between markers.
        String useThisFolderText = getContext().getString(R.string.use_this_folder).toUpperCase(Locale.ROOT);
        String folderName = MediaFileManager.documentsDirName;
        step2Text.setText(AppUtils2.styleHighlightedText(getContext(), getContext().getString(R.string.open_folder_step2_tips, folderName, useThisFolderText), folderName, StringLookup.lookup(
                "",
                ""
        ) + useThisFolderText + StringLookup.lookup(
                "",
                ""
        ), true, false, -1, ThemeUtils.getThemeColor(getContext(), R.attr.colorAccent), -1));
        pinBox1 = root.findViewById(R.id.et_one);
        pinBox2 = root.findViewById(R.id.et_two);
        pinBox3 = root.findViewById(R.id.et_three);
        pinBox4 = root.findViewById(R.id.et_four);
        pinBox1.requestFocus();
        root.findViewById(R.id.tv_open_setting_all_files).setOnClickListener(this);
        root.findViewById(R.id.view_et_one_place).setOnClickListener(this);
        root.findViewById(R.id.view_et_two_place).setOnClickListener(this);
        root.findViewById(R.id.view_et_three_place).setOnClickListener(this);
        root.findViewById(R.id.view_et_four_place).setOnClickListener(this);

        key0Text = root.findViewById(R.id.key_0);
        key1Text = root.findViewById(R.id.key_1);
        key2Text = root.findViewById(R.id.key_2);
        key3Text = root.findViewById(R.id.key_3);
        key4Text = root.findViewById(R.id.key_4);
        key5Text = root.findViewById(R.id.key_5);
        key6Text = root.findViewById(R.id.key_6);
        key7Text = root.findViewById(R.id.key_7);
        key8Text = root.findViewById(R.id.key_8);
        key9Text = root.findViewById(R.id.key_9);
        key0Text.setOnClickListener(this);
        key1Text.setOnClickListener(this);
        key2Text.setOnClickListener(this);
        key3Text.setOnClickListener(this);
        key4Text.setOnClickListener(this);
        key5Text.setOnClickListener(this);
        key6Text.setOnClickListener(this);
        key7Text.setOnClickListener(this);
        key8Text.setOnClickListener(this);
        key9Text.setOnClickListener(this);
        root.findViewById(R.id.key_back).setOnClickListener(this);
        root.findViewById(R.id.tv_ok).setOnClickListener(this);
        root.findViewById(R.id.tv_no_thanks).setOnClickListener(this);
        // The first-run guide hides every other panel, sets showGuide, and stores a true flag.
        // Otherwise folder access decides whether the folder panel or the keypad is shown.
        if (!ABTestUtil.isAlwaysEnabled() && !SharedPrefs.getBoolean2(StringLookup.lookup(
                "",
                ""
        ), false) && !isPasswordSet()) {
            guideContent.setVisibility(View.VISIBLE);
            openFolderContent.setVisibility(View.GONE);
            passwordContent.setVisibility(View.GONE);
            fingerprintContent.setVisibility(View.GONE);
            showGuide = true;
            SharedPrefs.putBoolean2(StringLookup.lookup("", ""), true);
        } else {
            refreshFolderAccess();
        }
        setHasOptionsMenu(true);

        switch (mode) {
            case 0:
            case 3:
            case 4:
                titleText.setText(R.string.enter_your_password);
                // In unlock modes the forgot-PIN link is shown only while a stored flag is false.
                if (!SharedPrefs.getBoolean2(StringLookup.lookup(
                        "",
                        ""
                ), false)) {
                    forgotPasswordText.setVisibility(View.VISIBLE);
                } else {
                    forgotPasswordText.setVisibility(View.GONE);
                }

                break;


            case 1:
                forgotPasswordText.setVisibility(View.GONE);
                titleText.setText(R.string.enter_new_password);
                break;

            case 2:
            case 5:
                forgotPasswordText.setVisibility(View.GONE);
                titleText.setText(R.string.set_your_password);
                // Setup modes show Next, which onKeyInput enables once four digits are in.
                nextButton.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
        // Change-PIN mode starts with re-locking allowed, so leaving the app arms pendingLock in
        // onPause.
        if (mode == 1) skipLockOnResume = false;
        return root;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (!isAlive()) return false;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home first steps back inside the two-entry flow: from confirmation to first
                // entry, or from the fingerprint panel back to the keypad.
                if ((mode == 2 || mode == 1 || mode == 5) && step == 1) {
                    step = 0;
                    resetEntry();
                    return true;
                }
                if ((mode == 2 || mode == 5) && step == 2) {
                    step = 0;
                    passwordContent.setVisibility(View.VISIBLE);
                    fingerprintContent.setVisibility(View.GONE);
                    resetEntry();
                    return true;
                }
                // Leaves only when state is not saved. Mode 4 also pops the lock screens stacked
                // beneath it.
                if (!isStateSaved()) {
                    if (mode == 4) {
                        popLockScreens();
                    } else {
                        getActivity().onBackPressed();
                    }
                }
                break;
            case R.id.warm_reminder:
                HelpActivity.start(getActivity(), false);
                break;

            default:
                break;
        }
        // After break, the super call's value is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any running fingerprint prompt while the fragment is in the background.
        BiometricHelper.getInstance(getActivity()).cancelAuthentication();
        // Change-PIN mode re-locks after the app was left, unless a system screen opened on
        // purpose set skipLockOnResume.
        if (mode == 1 && !skipLockOnResume) {
            pendingLock = true;
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem helpItem = menu.findItem(R.id.warm_reminder);
        if (helpItem != null) {
            boolean hasFolder = showGuide || folderGranted;
            helpItem.setVisible(hasFolder);
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the activity's container and shows the action bar.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setContainerHidden(true);
            ((MainActivity) getActivity()).getSupportActionBar().show();
        }
        // Returning from the all-files screen only re-checks access, and skips the biometric and
        // re-lock steps below.
        if (refreshOnResume) {
            refreshOnResume = false;
            refreshFolderAccess();
            return;
        }
        // Queried again because the user may have enrolled biometrics in settings while away.
        if (mode == 2 || mode == 5) {
            hasBiometrics = BiometricHelper.getInstance(getActivity()).canAuthenticate(mode);
            updateBiometricCheckbox();
        }
        skipLockOnResume = false;

        if (pendingLock && isAlive()) {
            // Pushes a mode-4 unlock screen over this one and marks skipLockOnResume so the push
            // does not lock again.
            if (!ABTestUtil.isAlwaysEnabled() || isPasswordSet()) {
                pendingLock = false;
                skipLockOnResume = true;
                org.videolan.vlc.application.BaseActivity.showFragment(getActivity().getSupportFragmentManager(), PasswordFragment.newInstance(4), true);
            }
        } else if (hasBiometrics && mode != 2 && mode != 5 && folderGranted && mode != 1) {
            startBiometricAuth();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Lays out for the current orientation, then logs by whether folder access or the guide is
        // showing.
        updateLayoutForOrientation();
        if (folderGranted) {
            syncLockState();
        } else if (showGuide) {
            LogHelper.logEvent(StringLookup.lookup("", ""), 1);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The system service is looked up by a stored name and cast to InputMethodManager for
        // FocusListener.
        inputMethodManager = (InputMethodManager) getContext()
                .getSystemService(StringLookup.lookup("", ""));
        FocusListener focusListener = new FocusListener();
        pinBox1.setOnFocusChangeListener(focusListener);
        pinBox2.setOnFocusChangeListener(focusListener);
        pinBox3.setOnFocusChangeListener(focusListener);
        pinBox4.setOnFocusChangeListener(focusListener);
        // Biometrics are queried only when a preference is missing or a stored flag is true;
        // otherwise hasBiometrics stays false.
        if (!SharedPrefs.contains2(StringLookup.lookup(
                "",
                ""
        )) || SharedPrefs.getBoolean2(StringLookup.lookup(
                "",
                ""
        ), false)) {
            hasBiometrics = BiometricHelper.getInstance(getActivity()).canAuthenticate(mode);
        }
        updateBiometricCheckbox();
        // Compact layout for screens under 280 dpi: the placeholders are hidden, and the keypad
        // labels use 20 sp, which is the unit setTextSize uses by default.
        if (screenDensity < 280) {
            if (portraitMode) {
                enterTipsPlace.setVisibility(View.GONE);
                etTopPlace.setVisibility(View.GONE);
            }

            biometricsPlace.setVisibility(View.GONE);
            enterTipsPlaceSecond.setVisibility(View.GONE);
            forgotPasswordPlace.setVisibility(View.GONE);
            nextPlace.setVisibility(View.GONE);

            key0Text.setTextSize(20);
            key1Text.setTextSize(20);
            key2Text.setTextSize(20);
            key3Text.setTextSize(20);
            key4Text.setTextSize(20);
            key5Text.setTextSize(20);
            key6Text.setTextSize(20);
            key7Text.setTextSize(20);
            key8Text.setTextSize(20);
            key9Text.setTextSize(20);
        }
    }
}
