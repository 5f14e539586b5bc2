/*
 * Collects a recovery email for the private folder screens. newInstance and newInstanceWithFlag
 * store mode, the current email and an origin flag as arguments. The mode picks the tip text, the
 * menu and the analytics page. Typing toggles the confirm button through afterTextChanged. Confirm
 * checks the platform email pattern, then a confirmation dialog leads to onEmailSaved, which
 * stores both emails and navigates away based on the host activity, mode and origin. onPause and
 * onResume use pendingAccountPick and resumeFromPause to show a PasswordFragment after the app was
 * left in modes 2 and 3.
 */
package org.videolan.vlc.fragments.lock;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentManager;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import maxplayer.mediaplayer.videoplayer.R;
import maxplayer.mediaplayer.videoplayer.activity.CheckPasswordActivity;
import maxplayer.mediaplayer.videoplayer.activity.MainActivity;

import org.videolan.vlc.fragments.BaseFragment;
import org.videolan.vlc.utils.ABTestUtil;

import unnamed.AppUtils2;
import unnamed.Analytics;
import unnamed.SharedPrefs;
import org.greenrobot.eventbus.EventBus;
import unnamed.DisplayUtils;
import unnamed.FormatUtil;
import unnamed.ThemeUtils;
import unnamed.DialogHelper;
import unnamed.ToastUtils;
import unnamed.StringLookup;
import unnamed.ApplicationState;
import unnamed.LogHelper;
import unnamed.PasswordEvent;

public class EmailFragment extends BaseFragment implements View.OnClickListener, TextWatcher {

    /**
     * Keys under which newInstanceWithFlag stores, and onCreate reads, the mode, the origin flag
     * and the email.
     */
    private static final String ARG_MODE  = StringLookup.get("", "");
    private static final String ARG_FLAG  = StringLookup.get("", "");
    private static final String ARG_EMAIL = StringLookup.get("", "");
    private static final String ARG_EXTRA = StringLookup.get("", "");

    private TextView           currentPinView;
    private TextView           emailTipsView;
    private TextView           invalidEmailView;
    private AppCompatImageView clearButton;
    private EditText           emailEditText;
    private TextView           getEmailButton;
    private TextView           confirmButton;
    private RelativeLayout     emailLayout;

    /**
     * Text taken from the field when confirm succeeds. The skip path sets it to an empty string,
     * which saveEmails still writes because it is not null.
     */
    private String  inputEmail;
    private int     pinState;
    /**
     * From arguments. Modes 1 and 4 show the current email and the email menu. Mode 2 uses the
     * modify text and success toast. Modes 2 and 3 go straight back after saving and are the only
     * modes that react to pauses.
     */
    private int     mode;
    private String  email;
    /**
     * Origin flag from arguments, 0 when built through newInstance. Values 1 and 2 stop
     * onEmailSaved from opening PrivateVideoListFragment.
     */
    private int     origin;
    /**
     * True while the account chooser or the PasswordFragment opened by onResume is in front, so
     * the pause they cause is not counted as leaving. Each onResume clears it first.
     */
    private boolean pendingAccountPick;
    /**
     * Set by onPause in modes 2 and 3 and consumed by onResume to show the PasswordFragment.
     */
    private boolean resumeFromPause;
    /**
     * Candidate addresses from the account chooser result. Only the first one is ever used.
     */
    private List    accountEmails;

    public EmailFragment() {
        pendingAccountPick = false;
        resumeFromPause = false;
    }

    private void fillEmailFromAccounts() {
        // A null or empty list leaves the field as it is.
        if (accountEmails != null && !accountEmails.isEmpty()) {
            emailEditText.setText((CharSequence) accountEmails.get(0));
        }
    }

    private static boolean isValidEmail(String email) {
        // Null or empty text fails before the pattern runs, as does text without an @.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    static String getSavedEmail() {
        // Null when nothing has been stored.
        return SharedPrefs.getString2(StringLookup.get("", ""), null);
    }

    public static boolean hasSavedEmail() {
        // False for both a missing and an empty stored value.
        return !TextUtils.isEmpty(getSavedEmail());
    }

    private void submitEmail() {
        if (!isAlive()) {
            return;
        }
        // Reads the field only while the fragment is alive. Saving waits for the confirmation
        // dialog.
        inputEmail = emailEditText.getText().toString();
        showConfirmDialog();
    }

    public static EmailFragment newInstance(int mode, String email) {
        // The origin flag defaults to 0, which onEmailSaved treats like any value other than 1 or
        // 2.
        return newInstanceWithFlag(mode, email, 0);
    }

    public static EmailFragment newInstanceWithFlag(int mode, String email, int flag) {
        EmailFragment fragment = new EmailFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_MODE, mode);
        // Stored with putSerializable and read back in onCreate with getString. Both work for a
        // String value.
        args.putSerializable(ARG_EMAIL, email);
        args.putInt(ARG_FLAG, flag);
        fragment.setArguments(args);
        return fragment;
    }

    public static void saveEmails(String recoveryEmail, String androidEmail) {
        // Writes nothing unless both values are non-null. Callers pass the argument email first
        // and the typed email second.
        if (recoveryEmail == null || androidEmail == null) return;
        SharedPrefs.putString2(StringLookup.get("", ""), recoveryEmail);
        SharedPrefs.putString2(StringLookup.get("", ""), androidEmail);
    }

    /**
     * isValid is true only from the skip dialog and false after the confirm dialog. It selects the
     * analytics event and page and, with typed text on the false path, removes stored preferences.
     * In CheckPasswordActivity the activity finishes with RESULT_OK. Otherwise, unless state is
     * saved, modes 2 and 3 just go back and other modes pop the back stack. Every path ends by
     * posting a PasswordEvent.
     */
    private void onEmailSaved(boolean isValid) {
        if (isValid) {
            LogHelper.logEvent(StringLookup.get("", ""), 10);
            Analytics.logPage(StringLookup.get("", ""));
        } else {
            LogHelper.logEvent(StringLookup.get("", ""), 9);
            Analytics.logPage(StringLookup.get("", ""));
            if (!TextUtils.isEmpty(inputEmail)) {
                SharedPrefs.remove2(StringLookup.get("", ""));
            }
        }

        if (!isValid && !TextUtils.isEmpty(inputEmail)) {
            SharedPrefs.remove2(StringLookup.get("", ""));
        }
        // Runs on both paths. A null email argument makes it store nothing.
        saveEmails(email, inputEmail);

        if (getActivity() instanceof CheckPasswordActivity) {
            Activity activity = getActivity();
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
            // Posted before returning because this branch skips the post at the end.
            EventBus.getDefault().post(new PasswordEvent());
            return;
        } else if (!hasSavedState()) {
            if (mode == 2) {
                ToastUtils.showToastRes(R.string.modify_email_success);
                getActivity().onBackPressed();
                return;
            } else if (mode == 3) {
                getActivity().onBackPressed();
                return;
            }

            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            if (fragmentManager != null) {
                // With two or more entries, the entry below the top is read before popping. If it
                // is named after PasswordFragment it is popped too, so the user does not land back
                // on the PIN screen. Example: [PasswordFragment, EmailFragment] pops both, while a
                // single entry falls back to onBackPressed.
                int backCount = fragmentManager.getBackStackEntryCount();
                if (backCount > 1) {
                    FragmentManager.BackStackEntry backEntry = fragmentManager.getBackStackEntryAt(backCount - 2);
                    Analytics.lockRequested = false;
                    fragmentManager.popBackStackImmediate();
                    if (backEntry != null && PasswordFragment.class.getSimpleName().equals(backEntry.getName())) {
                        fragmentManager.popBackStackImmediate();
                    }
                } else {
                    getActivity().onBackPressed();
                }

                // Opens PrivateVideoListFragment only when origin is neither 1 nor 2 and mode is
                // not 4.
                if (origin != 2 && origin != 1) {
                    if (mode != 4) {
                        PrivateVideoListFragment listFragment = new PrivateVideoListFragment();
                        org.videolan.vlc.application.BaseActivity.showFragment(fragmentManager, listFragment, true);
                    }
                }
            }
        }

        EventBus.getDefault().post(new PasswordEvent());
    }

    private void showConfirmDialog() {
        // Hides the keyboard, then shows the typed email highlighted inside the confirm text. Only
        // the confirm button has a listener, and it leads to onEmailSaved(false). Cancel simply
        // closes the dialog.
        DialogHelper.setKeyboardVisible(emailEditText, false);

        String message = getContext().getString(R.string.confirm_email_desc, inputEmail);
        SpannableString spannable = AppUtils2.highlightText(getContext(), message, inputEmail, false);

        DialogHelper.showMessageDialog(getActivity(), spannable, R.string.cancel, R.string.confirm, null,
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (!isAlive()) {
                        return;
                    }
                    onEmailSaved(false);
                }
            });
    }

    private void showSkipDialog() {
        if (!isAlive()) {
            return;
        }

        DialogHelper.showTitledDialog(getActivity(), getString(R.string.warning),
            getString(R.string.skip_email_tips), R.string.cancel, R.string.skip,
            null, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Confirming the skip stores a boolean preference, clears inputEmail and calls
                    // onEmailSaved(true).
                    SharedPrefs.putBoolean2(StringLookup.get("", ""), true);
                    inputEmail = "";
                    onEmailSaved(true);
                }
            }, true);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every edit clears the error background and message left by a failed confirm. This is the
        // only place that re-enables confirm after onClick disabled it.
        emailLayout.setBackgroundResource(R.drawable.bg_password_et);
        invalidEmailView.setVisibility(View.GONE);

        // Empty text hides the clear button and disables confirm. Any text shows the clear button
        // and enables confirm.
        if (s == null || TextUtils.isEmpty(s.toString())) {
            clearButton.setVisibility(View.GONE);
            confirmButton.setEnabled(false);
            confirmButton.setClickable(false);
            confirmButton.setBackgroundResource(R.drawable.bg_btn_cant_click_10r);
            confirmButton.setTextColor(ThemeUtils.resolveColor(getContext(), R.attr.btnCantClickTextColor));
        } else {
            clearButton.setVisibility(View.VISIBLE);
            confirmButton.setEnabled(true);
            confirmButton.setClickable(true);
            confirmButton.setBackgroundResource(R.drawable.bg_btn_green_new);
            confirmButton.setTextColor(ThemeUtils.resolveColor(getContext(), R.attr.btnCanClickTextColor));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Same request code as the one used when opening the account chooser. Other codes go to
        // the base class.
        if (requestCode == 33651) {
            if (resultCode == Activity.RESULT_OK) {
                String accountEmail = data.getStringExtra(StringLookup.get("", ""));
                // A valid returned account name is used alone. Otherwise the whole list from
                // FormatUtil is taken, and only its first entry fills the field.
                if (isValidEmail(accountEmail)) {
                    accountEmails = Collections.singletonList(accountEmail);
                } else {
                    accountEmails = FormatUtil.getAccountEmails(getContext());
                }
                fillEmailFromAccounts();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks are ignored once the fragment is no longer alive.
        if (!isAlive()) {
            return;
        }

        int id = view.getId();
        if (id == R.id.get_email) {
            // The platform account chooser with no filters. pendingAccountPick is set so the pause
            // it causes does not trigger the PIN screen on return.
            Intent intent = AccountManager.newChooseAccountIntent(null, null, null, null, null, null, null);
            startActivityForResult(intent, 33651);
            pendingAccountPick = true;
        } else if (id == R.id.iv_clear) {
            emailEditText.setText("");
            clearButton.setVisibility(View.GONE);
        } else if (id == R.id.tv_confirm) {
            // The keyboard is hidden on phones only; tablets keep it open.
            if (!DisplayUtils.isTablet(getActivity())) {
                DialogHelper.setKeyboardVisible(emailEditText, false);
            }

            // Invalid text gets the error background and message, and confirm stays disabled until
            // the next edit.
            if (!isValidEmail(emailEditText.getText().toString())) {
                emailLayout.setBackgroundResource(R.drawable.bg_password_et_error);
                invalidEmailView.setVisibility(View.VISIBLE);
                confirmButton.setEnabled(false);
                confirmButton.setClickable(false);
                confirmButton.setBackgroundResource(R.drawable.bg_btn_cant_click_10r);
                confirmButton.setTextColor(ThemeUtils.resolveColor(getContext(), R.attr.btnCantClickTextColor));
            } else {
                submitEmail();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments, mode and origin stay 0 and email stays null. Mode 0 matches none of
        // the mode branches.
        if (args != null) {
            mode = args.getInt(ARG_MODE);
            email = args.getString(ARG_EMAIL);
            origin = args.getInt(ARG_FLAG);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Modes 1 and 4 get the email menu, every other mode the password menu.
        int menuRes = (mode == 1 || mode == 4) ? R.menu.menu_email : R.menu.menu_password;
        inflater.inflate(menuRes, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_email, container, false);

        pinState = 0;
        currentPinView = rootView.findViewById(R.id.current_pin);
        invalidEmailView = rootView.findViewById(R.id.tv_invalid_email);
        emailTipsView = rootView.findViewById(R.id.email_tips);
        emailEditText = rootView.findViewById(R.id.email_text);
        emailLayout = rootView.findViewById(R.id.rl_email);
        clearButton = rootView.findViewById(R.id.iv_clear);
        getEmailButton = rootView.findViewById(R.id.get_email);
        confirmButton = rootView.findViewById(R.id.tv_confirm);

        // The fragment is the single click listener for confirm, clear and the account chooser
        // button, dispatched by view id in onClick.
        confirmButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        getEmailButton.setVisibility(View.VISIBLE);

        SpannableString underlined = new SpannableString(getContext().getString(R.string.email_auto));
        // Underlines the whole label so the chooser button reads as a link.
        underlined.setSpan(new UnderlineSpan(), 0, underlined.length(), 0);
        getEmailButton.setText(underlined);
        getEmailButton.setOnClickListener(this);
        emailEditText.addTextChangedListener(this);

        // Assumes an AppCompatActivity that has a support action bar.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
        actionBar.setSubtitle(null);
        actionBar.setTitle(getContext().getString(R.string.private_folder));

        if (mode == 2) {
            emailTipsView.setText(R.string.modify_email);
            currentPinView.setVisibility(View.INVISIBLE);
        } else if (mode == 3) {
            emailTipsView.setText(R.string.set_email);
            currentPinView.setVisibility(View.INVISIBLE);
        } else if (mode == 1 || mode == 4) {
            emailTipsView.setText(R.string.set_email);
            // Wraps the accent colour's hex digits in looked-up text. substring(2) drops the first
            // two digits, the alpha byte. Example: 0xFF4CAF50 becomes ff4caf50, then 4caf50. The
            // result is used as a format pattern for the current email.
            String color = StringLookup.get("", "")
                + Integer.toHexString(ThemeUtils.resolveColor(getActivity(), R.attr.colorAccent)).substring(2)
                + StringLookup.get("", "");
            currentPinView.setText(
                Html.fromHtml(getString(R.string.pin_text,
                    String.format(Locale.ENGLISH, color, email))));
            currentPinView.setVisibility(View.VISIBLE);
        }

        setHasOptionsMenu(true);
        // Modes 2 and 3 start with pendingAccountPick false so the next pause is counted.
        if (mode == 2 || mode == 3) {
            pendingAccountPick = false;
        }

        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hides the keyboard when the fragment is hidden so it does not stay over the next screen.
        if (hidden) {
            DialogHelper.setKeyboardVisible(emailEditText, false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (!isAlive()) {
            return false;
        }

        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Up only navigates back while state is not yet saved.
            if (!hasSavedState()) {
                DialogHelper.setKeyboardVisible(emailEditText, false);
                getActivity().onBackPressed();
            }
        } else if (id == R.id.skip) {
            Analytics.logEvent(StringLookup.get("", ""), StringLookup.get("", ""));
            showSkipDialog();
        } else if (id == R.id.warm_reminder) {
            DialogHelper.showNoticeDialog(getActivity());
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only modes 2 and 3 track pauses. A pause caused by the chooser or the PIN screen is not
        // counted.
        if (mode == 2 || mode == 3) {
            if (!pendingAccountPick) {
                resumeFromPause = true;
            }
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setContainerHidden(true);
        }
        // Cleared before the check, so a pause during the chooser no longer counts once the
        // fragment is back.
        pendingAccountPick = false;
        if (resumeFromPause && isAlive()) {
            // When the always-enabled flag is on and no password is set, this returns early.
            // resumeFromPause stays set and setPlayerMode is skipped on this resume.
            if (ABTestUtil.isAlwaysEnabled() && !PasswordFragment.isPasswordSet()) {
                return;
            }
            resumeFromPause = false;
            // Set again so the pause caused by the PasswordFragment does not start another round.
            pendingAccountPick = true;
            org.videolan.vlc.application.BaseActivity.showFragment(getActivity().getSupportFragmentManager(),
                PasswordFragment.newInstance(4), true);
        }
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setPlayerMode(false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Modes 1 and 4 log an event and a page view. Modes 2 and 3 log only a page view, and
        // other modes log nothing.
        if (mode == 1 || mode == 4) {
            LogHelper.logEvent(StringLookup.get("", ""), 8);
            Analytics.logPage(StringLookup.get("", ""));
        } else if (mode == 2 || mode == 3) {
            Analytics.logPage(StringLookup.get("", ""));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Focus and keyboard are requested after the field has been laid out, plus 100 ms through
        // ApplicationState.
        emailEditText.post(new Runnable() {
            @Override
            public void run() {
                ApplicationState.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        emailEditText.requestFocus();
                        DialogHelper.setKeyboardVisible(emailEditText, true);
                    }
                }, 100L);
            }
        });
    }
}
