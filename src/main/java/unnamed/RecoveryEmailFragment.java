/*
 * Lets the user enter, confirm or remove a recovery email, stores the outcome in preferences and
 * leaves the screen. Arguments set the mode, origin and current email, and onCreateView applies
 * them to the title, description and action bar. A valid submit goes through a confirm dialog to
 * finishWithResult, which logs, stores both emails, navigates by host activity, mode and origin,
 * and posts a PasswordEvent. On API 23 and up a link fills the field from the account chooser. In
 * modes 2 and 3, onPause and onResume share two flags so that a PIN screen is shown when the user
 * comes back.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Build;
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
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentManager;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import maxplayer.mediaplayer.videoplayer.R;
import maxplayer.mediaplayer.videoplayer.activity.CheckPasswordActivity;
import maxplayer.mediaplayer.videoplayer.activity.MainActivity;

public class RecoveryEmailFragment extends BaseFragment implements View.OnClickListener, TextWatcher {

    /**
     * Bundle keys shared by newInstanceWithSource, which writes them, and onCreate, which reads
     * them; both sides must use the same constants.
     */
    private static final String ARG_MODE = StringDecoder.decode("", "");

    private static final String ARG_ORIGIN = StringDecoder.decode("", "");

    private static final String ARG_EMAIL = StringDecoder.decode("", "");

    private static final String ARG_EXTRA = StringDecoder.decode("", "");

    /**
     * Screen variant from the arguments: 1 and 3 share a title, 1 alone shows the current email
     * and inflates menu e, and 2 and 3 enable the PIN screen on resume.
     */
    private int mode;

    /**
     * Defaults to 0 through newInstance; any value other than 1 or 2 makes finishWithResult open
     * MediaListFragment5 after popping the back stack.
     */
    private int origin;

    private TextView titleView;

    private TextView descriptionView;

    private EditText emailField;

    private int state;

    private TextView forgotLink;

    /**
     * Email passed in the arguments (may be null); storeEmails writes it as the first value, and
     * nothing is stored while it is null.
     */
    private String originalEmail;
    /**
     * Value being finished with: the field text at submit time, or the empty string after the
     * clear dialog.
     */
    private String email;

    private TextView errorView;

    private TextView submitButton;

    private AppCompatImageView clearButton;

    /**
     * True while the account chooser, or the PIN screen opened by onResume, is expected to pause
     * this fragment, so that such a pause doesn't schedule another PIN screen; onResume resets it
     * first.
     */
    private boolean pendingAccountPick = false;
    /**
     * Set by onPause in modes 2 and 3 and consumed once by onResume, which then shows the PIN
     * screen.
     */
    private boolean resumeFragmentPending = false;
    private RelativeLayout inputContainer;
    /**
     * Candidates from the account chooser result; fillFirstAccount uses only the first entry.
     */
    private List<String> accountEmails;

    /**
     * On confirm this sets a preference flag, empties email and finishes with saved = true, so
     * storeEmails records the original email next to an empty value. Cancelling only dismisses the
     * dialog.
     */
    private void showClearConfirmDialog() {
        if (!isAlive()) {
            return;
        }
        // AlertDialog.getButton returns a button only after show() has built the dialog, so the
        // negative button is recoloured at the end of the chain.
        new AlertDialog.Builder(getContext()).setView(R.layout.d5).setCancelable(true)
                .setPositiveButton(R.string.zl, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPrefs.putBoolean2(StringDecoder.decode("", ""), true);
                        email = "";
                        finishWithResult(true);
                    }
                })
                .setNegativeButton(R.string.cm, null).show()
                .getButton(DialogInterface.BUTTON_NEGATIVE)
                .setTextColor(ThemeUtils.resolveColor(getContext(), R.attr.hl));
    }

    /**
     * No-op when the chooser gave no candidates (null or empty list).
     */
    private void fillFirstAccount() {
        if (accountEmails != null && !accountEmails.isEmpty()) {
            emailField.setText(accountEmails.get(0));
        }
    }

    private static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Returns null when nothing has been stored; hasStoredEmail also treats an empty string as
     * absent.
     */
    static String readStoredEmail() {
        return SharedPrefs.getString2(StringDecoder.decode("", ""), null);
    }

    public static boolean hasStoredEmail() {
        return !TextUtils.isEmpty(readStoredEmail());
    }

    /**
     * Copies the field into email before the dialog opens, so the dialog text and finishWithResult
     * use the same value even if the field changes later.
     */
    private void submitEmailInput() {
        if (!isAlive()) {
            return;
        }
        email = emailField.getText().toString();
        showConfirmSaveDialog();
    }

    public static RecoveryEmailFragment newInstance(int mode, String defaultEmail) {
        return RecoveryEmailFragment.newInstanceWithSource(mode, defaultEmail, 0);
    }

    public static RecoveryEmailFragment newInstanceWithSource(int mode, String defaultEmail, int origin) {
        RecoveryEmailFragment fragment = new RecoveryEmailFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_MODE, mode);
        // Stored with putSerializable but read with getString in onCreate, which works because the
        // stored object is a String; null is allowed.
        args.putSerializable(ARG_EMAIL, defaultEmail);
        args.putInt(ARG_ORIGIN, origin);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Writes both values only when both are non-null; if either is null, neither preference
     * changes.
     */
    public static void storeEmails(String newValue, String confirmedValue) {
        if (newValue != null && confirmedValue != null) {
            SharedPrefs.putString2(StringDecoder.decode("", ""), newValue);
            SharedPrefs.putString2(StringDecoder.decode("", ""), confirmedValue);
        }
    }

    private void finishWithResult(boolean saved) {
        // The false branch is reached from the confirm-save dialog; it logs event 9 and, for a
        // non-empty email, removes a stored preference. The clear dialog takes the other branch,
        // which logs event 10.
        if (!saved) {
            LogHelper.logEvent(StringDecoder.decode("", ""), 9);
            if (!TextUtils.isEmpty(email)) {
                SharedPrefs.remove2(StringDecoder.decode("", ""));
            }
        } else {
            LogHelper.logEvent(StringDecoder.decode("", ""), 10);
        }

        if (!saved && !TextUtils.isEmpty(email)) {
            SharedPrefs.remove2(StringDecoder.decode("", ""));
        }

        // The preferences are written before any navigation, so the screen shown next reads the
        // updated values.
        RecoveryEmailFragment.storeEmails(originalEmail, email);

        // When opened from CheckPasswordActivity, the activity finishes with RESULT_OK and none of
        // the back-stack handling below runs.
        if (getActivity() instanceof CheckPasswordActivity) {
            Activity activity = getActivity();
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else {
            // When isActive2 is true, nothing is navigated and only the event below is posted.
            if (!isActive2()) {
                // Modes 2 and 3 leave with a back press and return early, so the PasswordEvent is
                // not posted for them.
                if (mode == 2) {
                    ToastUtils.showToastRes(R.string.p4);
                    getActivity().onBackPressed();
                    return;
                } else if (mode == 3) {
                    getActivity().onBackPressed();
                    return;
                } else {
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    if (fm != null) {
                        int count = fm.getBackStackEntryCount();
                        // The entry below the top (index count - 2, for example 1 when the count
                        // is 3) is read before popping, because popping shifts the indexes.
                        if (count > 1) {
                            FragmentManager.BackStackEntry n = fm.getBackStackEntryAt(count - 2);
                            try {
                                // Hints are turned off on the PIN fragment found by its tag before
                                // it may be popped; a failed cast is caught and printed.
                                PinLockFragment frag = (PinLockFragment) fm.findFragmentByTag(PinLockFragment.lastPinKey);
                                if (frag != null) {
                                    frag.setAllowHints(false);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            fm.popBackStackImmediate();
                            // Pop the pin screen as well when it sits directly below this one
                            if (n != null && PinLockFragment.class.getSimpleName().equals(n.getName())) {
                                fm.popBackStackImmediate();
                            }
                        } else {
                            // With at most one back-stack entry, there is nothing to pop to, so a
                            // back press closes the screen instead.
                            getActivity().onBackPressed();
                        }

                        // Origins 1 and 2 stay on whatever the pop exposed; every other origin,
                        // including the default 0, gets MediaListFragment5 on top.
                        if (this.origin != 2 && this.origin != 1) {
                            org.videolan.vlc.application.BaseActivity.showFragment(fm, new MediaListFragment5(), true);
                        }
                    }
                }
            }
        }

        // Posted on every path except the early returns for modes 2 and 3.
        EventBus.getDefault().post(new PasswordEvent());
    }

    /**
     * Hides the keyboard so that it doesn't cover the dialog. The message has the email
     * highlighted inside the formatted string; confirming calls finishWithResult(false), and
     * cancelling leaves the field as it is for editing.
     */
    private void showConfirmSaveDialog() {
        DialogHelper.setKeyboardVisible(emailField, false);
        SpannableString message = AppUtils2.formatHighlighted(getContext(), getContext().getString(R.string.fu, email), email, false);
        new AlertDialog.Builder(getContext())
                .setMessage(message)
                .setPositiveButton(R.string.t6, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finishWithResult(false);
                    }
                })
                .setNegativeButton(R.string.cm, null).show()
                .getButton(DialogInterface.BUTTON_NEGATIVE)
                .setTextColor(ThemeUtils.resolveColor(getContext(), R.attr.hl));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 33651 is the request code of the account chooser started in onClick
        if (requestCode == 33651) {
            // A cancelled chooser changes nothing. On success, a valid email from the returned
            // intent is used alone; otherwise the field falls back to the device's account list.
            if (resultCode == Activity.RESULT_OK) {
                String chosenEmail = data.getStringExtra(StringDecoder.decode("", ""));
                if (RecoveryEmailFragment.isValidEmail(chosenEmail)) {
                    accountEmails = Collections.singletonList(chosenEmail);
                } else {
                    accountEmails = MiscUtils.getAccountEmails(getContext());
                }
                fillFirstAccount();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Without arguments, mode and origin stay 0 and originalEmail stays null, so no title branch
     * in onCreateView matches.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseBundle args = getArguments();
        if (args != null) {
            mode = args.getInt(ARG_MODE);
            originalEmail = args.getString(ARG_EMAIL);
            origin = args.getInt(ARG_ORIGIN);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (mode == 1) {
            inflater.inflate(R.menu.e, menu);
        } else {
            inflater.inflate(R.menu.r, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dp, container, false);
        state = 0;

        descriptionView = (TextView) rootView.findViewById(R.id.ix);
        errorView = (TextView) rootView.findViewById(R.id.a_e);
        titleView = (TextView) rootView.findViewById(R.id.kl);
        emailField = (EditText) rootView.findViewById(R.id.kk);
        inputContainer = (RelativeLayout) rootView.findViewById(R.id.a0p);
        clearButton = (AppCompatImageView) rootView.findViewById(R.id.oi);
        forgotLink = (TextView) rootView.findViewById(R.id.m_);
        submitButton = (TextView) rootView.findViewById(R.id.a9e);

        submitButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);

        // AccountManager.newChooseAccountIntent with this signature requires API 23, which is why
        // the link is hidden below it and onClick checks the version again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            forgotLink.setVisibility(View.VISIBLE);
            SpannableString text = new SpannableString(getContext().getString(R.string.ia));
            text.setSpan(new UnderlineSpan(), 0, text.length(), 0);
            forgotLink.setText(text);
            forgotLink.setOnClickListener(this);
        } else {
            forgotLink.setVisibility(View.GONE);
        }

        emailField.addTextChangedListener(this);

        // Requires an AppCompatActivity host that has a support action bar; the title is the same
        // in every mode.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.j1);
        actionBar.setSubtitle(null);

        actionBar.setTitle(getContext().getString(R.string.v8));

        if (mode == 1) {
            titleView.setText(R.string.yq);
            // Mode 1 wraps originalEmail in HTML built from decoded parts and the theme colour.
            // substring(2) drops the alpha byte from the hex, so 0xFF3366CC becomes "3366cc".
            String main = getString(R.string.ue,
                    String.format(Locale.ENGLISH,
                            StringDecoder.decode("", "") +
                                    Integer.toHexString(ThemeUtils.resolveColor(getActivity(), R.attr.fo)).substring(2) +
                                    StringDecoder.decode("", ""),
                            originalEmail));
            descriptionView.setText(Html.fromHtml(main));
            descriptionView.setVisibility(View.VISIBLE);
        } else if (mode == 2) {
            titleView.setText(R.string.p3);
            descriptionView.setVisibility(View.INVISIBLE);
        } else if (mode == 3) {
            titleView.setText(R.string.yq);
            descriptionView.setVisibility(View.INVISIBLE);
        }

        setHasOptionsMenu(true);
        // Modes 2 and 3 start with no pick pending, so the first pause schedules the PIN screen.
        if (mode == 2 || mode == 3) {
            pendingAccountPick = false;
        }
        return rootView;
    }

    /**
     * The framework passes true when the fragment becomes hidden, so the keyboard is dismissed as
     * the screen leaves view.
     */
    @Override
    public void onHiddenChanged(boolean visible) {
        super.onHiddenChanged(visible);
        if (visible) {
            DialogHelper.setKeyboardVisible(emailField, false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (!isAlive()) {
            return false;
        }
        // Home goes back only while isActive2 is false. Item a39 tracks an event and then asks to
        // clear the email, and ael opens a notice dialog. Every item still falls through to the
        // superclass result.
        switch (item.getItemId()) {
            case android.R.id.home:
                if (!isActive2()) {
                    DialogHelper.setKeyboardVisible(emailField, false);
                    getActivity().onBackPressed();
                }
                break;
            case R.id.a39:
                Analytics.track(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                showClearConfirmDialog();
                break;
            case R.id.ael:
                DialogHelper.showNoticeDialog(getContext());
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A pause not caused by the chooser, such as the app going to the background, schedules the
     * PIN screen for the next resume.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mode == 2 || mode == 3) {
            if (!pendingAccountPick) {
                resumeFragmentPending = true;
            }
        }
    }

    /**
     * Any edit clears the error state. Non-empty text shows the clear button and enables submit,
     * and empty text reverses both. Email validity is checked only on submit.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        inputContainer.setBackgroundResource(R.drawable.hb);
        errorView.setVisibility(View.GONE);
        if (editable != null && !TextUtils.isEmpty(editable.toString())) {
            clearButton.setVisibility(View.VISIBLE);
            submitButton.setEnabled(true);
            submitButton.setClickable(true);
            submitButton.setBackgroundResource(R.drawable.g6);
            submitButton.setTextColor(ThemeUtils.resolveColor(getContext(), R.attr.cc));
        } else {
            clearButton.setVisibility(View.GONE);
            submitButton.setEnabled(false);
            submitButton.setClickable(false);
            submitButton.setBackgroundResource(R.drawable.g2);
            submitButton.setTextColor(ThemeUtils.resolveColor(getContext(), R.attr.cd));
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Required by TextWatcher; all handling is in afterTextChanged.
     */
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    /**
     * pendingAccountPick is reset before the check, so a return from the chooser has no lasting
     * effect. When the PIN screen (PinLockFragment.newInstance(4)) is shown, the flag is set
     * again, so its own pause doesn't schedule another one.
     */
    @Override
    public void onResume() {
        super.onResume();
        pendingAccountPick = false;
        if (resumeFragmentPending && isAlive()) {
            resumeFragmentPending = false;
            pendingAccountPick = true;
            FragmentManager fm = getActivity().getSupportFragmentManager();
            org.videolan.vlc.application.BaseActivity.showFragment(fm, PinLockFragment.newInstance(4), true);
        }
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setContainerHidden(true);
        }
    }

    /**
     * Logs an event for mode 1 or tracks one for modes 2 and 3 on every start, not only on first
     * creation.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (mode == 1) {
            LogHelper.logEvent(StringDecoder.decode("", ""), 8);
        } else if (mode == 2 || mode == 3) {
            Analytics.track(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        }
    }

    /**
     * Focus and keyboard are requested after the posted runnable and a further 100 ms, so that the
     * field is attached before the keyboard is shown.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emailField.post(new Runnable() {
            @Override
            public void run() {
                ApplicationState.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        emailField.requestFocus();
                        DialogHelper.setKeyboardVisible(emailField, true);
                    }
                }, 100L);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (!isAlive()) {
            return;
        }
        switch (v.getId()) {
            // The keyboard is hidden only in portrait. An invalid email shows the error state and
            // disables submit until the next edit, when afterTextChanged enables it again.
            case R.id.a9e:
                if (!DisplayUtils.isLandscape(getActivity())) {
                    DialogHelper.setKeyboardVisible(emailField, false);
                }
                String emailInput = emailField.getText().toString();
                if (RecoveryEmailFragment.isValidEmail(emailInput)) {
                    submitEmailInput();
                } else {
                    inputContainer.setBackgroundResource(R.drawable.hc);
                    errorView.setVisibility(View.VISIBLE);
                    submitButton.setEnabled(false);
                    submitButton.setClickable(false);
                    submitButton.setBackgroundResource(R.drawable.g2);
                    submitButton.setTextColor(ThemeUtils.resolveColor(getContext(), R.attr.cd));
                }
                break;
            case R.id.m_:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Intent intent = AccountManager.newChooseAccountIntent(null, null, null, null, null, null, null);
                    // 33651 must match the request code checked in onActivityResult; the flag
                    // stops the pause this causes from scheduling the PIN screen.
                    startActivityForResult(intent, 33651);
                    pendingAccountPick = true;
                }
                break;
            case R.id.oi:
                // Setting empty text also triggers afterTextChanged, which disables submit.
                emailField.setText("");
                clearButton.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Required by TextWatcher; unused here.
     */
    public void onTextChanged(CharSequence charSequence, int before, int start, int count) {

    }
}
