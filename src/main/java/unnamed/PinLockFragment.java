/*
 * Shows a four-digit PIN keypad that serves several flows, chosen by the mode argument: checking a
 * typed PIN against the stored one, creating a PIN by typing it twice, and a setup flow that
 * accepts a new PIN, offers fingerprint unlock and then moves on to RecoveryEmailFragment. Keypad
 * taps go from onClick into appendDigit, which fills enteredDigits; updateDots mirrors that list
 * into the four boxes, and the fourth digit hands control to processEntry, which branches on mode
 * and step. Before the keypad is shown, onCreateView and checkStoragePermission decide between an
 * intro prompt, a folder-access panel and the keypad container, and onActivityResult completes the
 * folder grant. Biometric results come back through the AuthListener callbacks and feed the same
 * success path as a typed PIN.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.OrientationEventListener;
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
import androidx.documentfile.provider.DocumentFile;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentManager;

import java.util.LinkedList;
import java.util.Locale;

import maxplayer.mediaplayer.videoplayer.R;
import maxplayer.mediaplayer.videoplayer.activity.HelpActivity;
import maxplayer.mediaplayer.videoplayer.activity.MainActivity;
import maxplayer.mediaplayer.videoplayer.activity.SAFOverlayGuideActivity;
import org.videolan.vlc.application.BaseActivity;

public class PinLockFragment extends BaseFragment implements View.OnClickListener, BiometricHelper.AuthListener {

    /**
     * Bundle keys under which newInstance2 stores the mode and the extra value that onCreate reads
     * back; PIN_KEY is also the category passed to every Analytics.sendEvent call here.
     */
    private static final String ARG_MODE = StringDecoder.decode("", "");
    private static final String ARG_EXTRA = StringDecoder.decode("", "");
    public static final String PIN_KEY = StringDecoder.decode("", "");
    public static String lastPinKey = StringDecoder.decode("", "");

    /**
     * Mode values select the outcome of a correct PIN: ACTIVATE swaps in MediaListFragment5,
     * VERIFY finishes the activity with RESULT_OK, SETUP_EMAIL goes back, ENTER saves a new PIN
     * after a second entry, and VERIFY_LINK leads through the confirm button to
     * RecoveryEmailFragment.
     */
    private static final int MODE_ACTIVATE = 0;
    private static final int MODE_ENTER = 1;
    private static final int MODE_VERIFY_LINK = 2;
    private static final int MODE_VERIFY = 3;
    private static final int MODE_SETUP_EMAIL = 4;

    /**
     * One box per digit position, in entry order; updateDots writes enteredDigits into them and
     * moves focus to the next empty one.
     */
    private EditText pinBox1;
    private EditText pinBox2;
    private EditText pinBox3;
    private EditText pinBox4;

    private TextView promptText;
    private TextView forgotText;
    private TextView titleText;
    private TextView subtitleText;

    private View pinPanel, sidePanel;

    private TextView digit0Button;
    private TextView digit1Button;
    private TextView digit2Button;
    private TextView digit3Button;
    private TextView digit4Button;
    private TextView digit5Button;
    private TextView digit6Button;
    private TextView digit7Button;
    private TextView digit8Button;
    private TextView digit9Button;

    private TextView confirmButton;
    private CheckBox fingerprintCheckBox;
    private LinearLayout unlockedContainer;

    /**
     * Layout panels that are shown or hidden only by screen density, orientation and mode in
     * onViewCreated and updateLayoutForOrientation; the digit handling never touches them.
     */
    private View panelA, panelB, panelC, panelD, panelE, panelF, panelG, panelH;
    private ViewGroup promptContainer;
    private ViewGroup lockedContainer;
    private NestedScrollView scrollView;

    private LoadingDialog progressDialog;
    private Handler handler;

    private int mode;
    /**
     * Comes from the extra argument, default 0, and is forwarded unchanged to
     * RecoveryEmailFragment.newInstanceWithSource in showNextStep; it is unrelated to
     * REQUEST_OPEN_TREE.
     */
    private int requestCode;
    private InputMethodManager inputMethodManager;

    /**
     * Counts wrong entries in the checking modes and goes back to zero when it reaches three.
     */
    private int failCount = 0;
    /**
     * Digits typed so far, as one-character strings; appendDigit caps the list at four, and
     * backspace removes from the end.
     */
    private LinkedList<String> enteredDigits = new LinkedList<>();
    /**
     * Request code for the folder picker that onClick launches; onActivityResult ignores results
     * carrying any other code.
     */
    private int REQUEST_OPEN_TREE = 2448;
    /**
     * True once checkStoragePermission or onActivityResult finds folder access in place. It gates
     * the automatic fingerprint prompt in onResume, the analytics in onStart and the help menu
     * item.
     */
    private boolean storageGranted = false;
    /**
     * True only while the intro prompt built in onCreateView is visible; checkStoragePermission
     * clears it, which also hides the help item unless storage has been granted.
     */
    private boolean showPermissionPrompt = false;

    private boolean fingerprintEnabled = true;
    private boolean fingerprintAvailable;
    /**
     * Marks a pause the fragment caused itself (folder picker, biometric settings, pushing the
     * setup-email instance), so onPause does not arm pendingResume for it.
     */
    private boolean returningFromSetup = false;
    /**
     * Set by onPause in MODE_ENTER when the pause was not caused by this screen; the next onResume
     * then pushes a MODE_SETUP_EMAIL instance.
     */
    private boolean pendingResume = false;
    private boolean pendingSetup = false;
    /**
     * When false, updateUnlockState skips its MODE_VERIFY_LINK analytics; set from outside through
     * setAllowHints.
     */
    private boolean allowHints = true;

    /**
     * First of the two entries in the two-step flows; processEntry compares the second entry
     * against it.
     */
    private String firstPin;
    private int step;
    private ActionBar actionBar;
    /**
     * enteredDigits joined into one string, or the PIN handed in by the fingerprint path; the
     * comparisons and showNextStep read this buffer, not the list.
     */
    private StringBuilder enteredBuffer = new StringBuilder();

    /**
     * Orientation last applied to the layout. It starts true because the inflated layout is
     * portrait, so a portrait check makes no change until a landscape reading arrives.
     */
    private boolean isPortrait = true;
    private OrientationEventListener orientationListener;
    /**
     * Time of the last relayout that passed the one-second throttle on low-density screens.
     */
    private long lastOrientationChange = 0L;
    /**
     * Overwritten in onCreateView with the display's densityDpi; the layout code compares it with
     * 280 and 320.
     */
    private int screenDensity = 321;

    /**
     * Undoes one step of the two-step flows when the user goes up from step 1: it restores the
     * first prompt for the mode, copies the partial buffer into firstPin and clears what was typed
     * so the boxes empty.
     */
    private void resetEntry() {
        promptText.setText(mode == MODE_VERIFY_LINK ? R.string.yx : R.string.ie);
        firstPin = enteredBuffer.toString();
        enteredDigits.clear();
        enteredBuffer.delete(0, enteredBuffer.length());
        updateDots();

        if (mode == MODE_VERIFY_LINK) {
            Analytics.sendEvent(PIN_KEY, StringDecoder.decode("", ""));
        }
    }

    /**
     * Builds enteredBuffer from the argument when it is non-empty (the fingerprint path passes the
     * saved PIN) or from enteredDigits when it is null or empty (appendDigit passes null). In
     * MODE_VERIFY_LINK it stops once the buffer is filled, and the confirm button's handler takes
     * the flow on from there.
     */
    private void processEntry(String entry) {
        if (!isAlive()) return;

        enteredBuffer.delete(0, enteredBuffer.length());

        if (TextUtils.isEmpty(entry)) {
            for (String d : enteredDigits) {
                enteredBuffer.append(d);
            }
        }
        else {
            enteredBuffer.append(entry);
        }

        if (mode == MODE_VERIFY_LINK) return;

        switch (mode) {
            case MODE_ACTIVATE:
            case MODE_VERIFY:
            case MODE_SETUP_EMAIL:
            {
                // TextUtils.equals treats two nulls as equal, but the buffer is never null, so
                // while getSavedPin returns null every entry counts as wrong.
                if (!TextUtils.equals(enteredBuffer.toString(), getSavedPin())) {
                    failCount++;
                    if (failCount == 3) {
                        failCount = 0;
                    }
                    showError(R.string.tt);
                }
                else {
                    // On a match nothing more happens while isActive2 reports true; otherwise the
                    // mode picks how this screen is left.
                    if (isActive2()) return;
                    if (mode == MODE_ACTIVATE) {
                        // Pops this fragment's back-stack entry first, then shows
                        // MediaListFragment5 through BaseActivity.showFragment.
                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                        fragmentManager.popBackStack();
                        BaseActivity.showFragment(fragmentManager, new MediaListFragment5(), true);
                    }
                    else if (mode == MODE_SETUP_EMAIL) {
                        getActivity().onBackPressed();
                    }
                    else {
                        // MODE_VERIFY reports success to whatever started the activity and closes
                        // it, instead of changing fragments.
                        Activity activity = getActivity();
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                    }
                }
                break;
            }
            case MODE_ENTER:
            {
                // Step 0 keeps the first entry in firstPin, switches the prompt to ask for it
                // again and empties the boxes; nothing is saved until step 1 matches.
                if (step == 0) {
                    step++;
                    promptText.setText(R.string.fv);
                    firstPin = enteredBuffer.toString();
                    enteredDigits.clear();
                    enteredBuffer.delete(0, enteredBuffer.length());
                    updateDots();
                }
                else if (step == 1) {
                    // A mismatch at step 1 clears only the second entry through showError; step
                    // stays 1 and firstPin is kept, so the user retries the confirmation. Only the
                    // up button returns to step 0.
                    if (TextUtils.equals(firstPin, enteredBuffer.toString())) {
                        savePin(firstPin);
                        ToastUtils.showToastRes(R.string.p5);
                        if (!isActive2()) {
                            getActivity().onBackPressed();
                        }
                    }
                    else {
                        showError(R.string.fx);
                    }
                }
                break;
            }
            case MODE_VERIFY_LINK:
            {
                if (step == 0) {
                    step++;
                    promptText.setText(R.string.fw);
                    firstPin = enteredBuffer.toString();
                    enteredDigits.clear();
                    enteredBuffer.delete(0, enteredBuffer.length());
                    updateDots();
                }
                else {
                    if (TextUtils.equals(firstPin, enteredBuffer.toString())) {
                        step = 2;
                        showAfterUnlock();
                    }
                    else {
                        showError(R.string.fx);
                    }
                }
                break;
            }
        }

    }

    /**
     * Returns null when no PIN has been stored; isPinEnabled treats null and empty alike as having
     * no PIN.
     */
    public static String getSavedPin() {
        return SharedPrefs.getString2(StringDecoder.decode("", ""), null);
    }

    /**
     * A null argument is ignored, so the stored PIN stays as it was.
     */
    public static void savePin(String pin) {
        if (pin != null) {
            SharedPrefs.putString2(StringDecoder.decode("", ""), pin);
        }
    }

    /**
     * Same as newInstance2 with an extra of 0, which onCreate turns into a requestCode of 0.
     */
    public static PinLockFragment newInstance(int mode) {
        return newInstance2(mode, 0);
    }

    public static PinLockFragment newInstance2(int mode, int extra) {
        PinLockFragment fragment = new PinLockFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_MODE, mode);
        args.putInt(ARG_EXTRA, extra);
        fragment.setArguments(args);
        return fragment;
    }

    // Shakes the PIN panel, vibrates and clears the entered digits
    private void showError(int messageRes) {
        // The shake is 5dp converted to pixels: the panel moves from +offset to -offset for 100
        // ms, and with three repeats in REVERSE mode it makes four passes, about 400 ms. A
        // messageRes of 0 skips the toast.
        int offset = DisplayUtils.dpToPx(ApplicationState.getAppContext(), 5.0f);
        Animation shake = new TranslateAnimation(offset, -offset, 0.0f, 0.0f);
        shake.setDuration(100L);
        shake.setRepeatCount(3);
        shake.setRepeatMode(Animation.REVERSE);
        pinPanel.startAnimation(shake);
        VibrationUtils.vibrate(ApplicationState.getAppContext(), 50L);
        if (messageRes != 0) {
            ToastUtils.showCenteredToastRes(messageRes);
        }
        enteredDigits.clear();
        enteredBuffer.delete(0, enteredBuffer.length());
        updateDots();
    }

    /**
     * Fills as many boxes as there are digits and focuses the next empty box; with two digits,
     * boxes 1 and 2 show them and box 3 gets focus. The default branch covers exactly four digits,
     * since appendDigit never stores more, and clears focus from all boxes.
     */
    private void updateDots() {
        switch (enteredDigits.size()) {
            case 0:
                pinBox1.setText("");
                pinBox2.setText("");
                pinBox3.setText("");
                pinBox4.setText("");
                pinBox1.requestFocus();
                break;
            case 1:
                pinBox1.setText("" + enteredDigits.get(0));
                pinBox2.setText("");
                pinBox3.setText("");
                pinBox4.setText("");
                pinBox2.requestFocus();
                break;
            case 2:
                pinBox1.setText("" + enteredDigits.get(0));
                pinBox2.setText("" + enteredDigits.get(1));
                pinBox3.setText("");
                pinBox4.setText("");
                pinBox3.requestFocus();
                break;
            case 3:
                pinBox1.setText("" + enteredDigits.get(0));
                pinBox2.setText("" + enteredDigits.get(1));
                pinBox3.setText("" + enteredDigits.get(2));
                pinBox4.setText("");
                pinBox4.requestFocus();
                break;
            default:
                pinBox1.setText("" + enteredDigits.get(0));
                pinBox2.setText("" + enteredDigits.get(1));
                pinBox3.setText("" + enteredDigits.get(2));
                pinBox4.setText("" + enteredDigits.get(3));
                pinBox1.clearFocus();
                pinBox2.clearFocus();
                pinBox3.clearFocus();
                pinBox4.clearFocus();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The analytics event fires only when the preference flag is unset and isPinEnabled is
        // false; isPinEnabled may also delete a preference as a side effect.
        if (!SharedPrefs.getBoolean2(StringDecoder.decode("", ""), false) && !isPinEnabled()) {
            Analytics.logEvent(StringDecoder.decode("", ""));
        }
        // Main-thread handler used to post the delayed launch of the folder-picker guide.
        handler = new Handler(Looper.getMainLooper());
        Bundle args = getArguments();
        // Without arguments, mode stays 0 (MODE_ACTIVATE) and requestCode stays 0.
        if (args != null) {
            mode = args.getInt(ARG_MODE);
            requestCode = args.getInt(ARG_EXTRA);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setContainerHidden(true);
        }

        // Biometric capability is checked again on every resume in MODE_VERIFY_LINK, because the
        // user can leave for biometric settings from this screen and come back with a different
        // state.
        if (mode == MODE_VERIFY_LINK) {
            fingerprintAvailable = BiometricHelper.getInstance(getActivity())
                    .canAuthenticate(mode);
            updateFingerprintToggle();
        }

        // Cleared on every resume so that a later unplanned pause is noticed by onPause.
        returningFromSetup = false;

        // After an unplanned pause in MODE_ENTER, this pushes a MODE_SETUP_EMAIL instance.
        // returningFromSetup is set first so that the pause this push causes does not arm
        // pendingResume again.
        if (pendingResume && isAlive()) {
            pendingResume = false;
            returningFromSetup = true;
            BaseActivity.showFragment(getActivity().getSupportFragmentManager(),
                    newInstance(MODE_SETUP_EMAIL), true);
        }
        else if (fingerprintAvailable && mode != MODE_VERIFY_LINK
                && storageGranted && mode != MODE_ENTER) {
            startFingerprint();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels any running biometric prompt so it does not stay active while the fragment is
        // paused.
        BiometricHelper.getInstance(getActivity()).cancelAuthentication();
        if (mode == MODE_ENTER && !returningFromSetup) {
            pendingResume = true;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reapplies the layout in case the device was rotated while the fragment was stopped.
        updateLayoutForOrientation();

        if (storageGranted) {
            updateUnlockState();
        }
        else if (showPermissionPrompt) {
            LogHelper.logEvent(StringDecoder.decode("", ""), 1);
        }
    }

    /**
     * Called only on API levels below 23, from onViewCreated. Each orientation reading calls
     * updateLayoutForOrientation, which acts only when portrait or landscape actually changes. If
     * the device cannot detect orientation, the listener is left disabled.
     */
    public void startOrientationListener() {
        if (!isAlive()) return;

        orientationListener = new OrientationEventListener(getActivity(), SensorManager.SENSOR_DELAY_UI) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (!isAlive()) return;
                updateLayoutForOrientation();
            }
        };
        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        }
        else {
            orientationListener.disable();
        }
    }

    /**
     * Used when leaving MODE_SETUP_EMAIL by the up button. With a stack such as [X, Y, this] the
     * count is 3, so the entry at index 1 (Y) is read before this screen is popped, and Y is
     * popped too when its name matches one of the listed class names. If MediaListFragment5 is now
     * on top, it is popped and the method returns. In every other case, including a count of 1 or
     * less, it falls through to onBackPressed.
     */
    private void navigateBack() {
        if (!isAlive()) {
            return;
        }

        if (getActivity() == null) return;

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

        if (fragmentManager != null) {
            int count = fragmentManager.getBackStackEntryCount();

            if (count > 1 ) {
                count -= 2;
                FragmentManager.BackStackEntry entry = fragmentManager.getBackStackEntryAt(count);
                fragmentManager.popBackStackImmediate();
                if (entry != null) {
                    String fragmentTag = entry.getName();
                    if (MediaListFragment4.class.getSimpleName().equals(fragmentTag)
                            || CastToggleFragment.class.getSimpleName().equals(fragmentTag)
                            || SettingsAdminFragment.class.getSimpleName().equals(fragmentTag)
                            || MediaSearchFragment.class.getSimpleName().equals(fragmentTag)
                            || RecoveryEmailFragment.class.getSimpleName().equals(fragmentTag)
                            || PinLockFragment.class.getSimpleName().equals(fragmentTag)
                    ) {
                        fragmentManager.popBackStackImmediate();
                    }

                    count = fragmentManager.getBackStackEntryCount();
                    if (count > 0) {
                        FragmentManager.BackStackEntry topEntry = fragmentManager.getBackStackEntryAt(count - 1);
                        if (topEntry != null && MediaListFragment5.class.getSimpleName().equals(topEntry.getName())) {
                            fragmentManager.popBackStackImmediate();
                            return;
                        }
                    }
                }

            }
        }

        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (!isAlive()) return false;

        switch (menuItem.getItemId()) {
            case android.R.id.home: {
                // The up button steps back inside the flow before it leaves the screen: from step
                // 1 it returns to the first entry, and from the fingerprint offer (step 2) it
                // restores the keypad container and starts over at step 0.
                if ((mode == MODE_VERIFY_LINK || mode == MODE_ENTER) && step == 1) {
                    step--;
                    resetEntry();
                    return true;
                }
                else if (mode == MODE_VERIFY_LINK && step == 2) {
                    step = 0;
                    unlockedContainer.setVisibility(View.VISIBLE);
                    scrollView.setVisibility(View.GONE);
                    resetEntry();
                    return true;
                }
                else if (!isActive2()) {
                    if (mode == MODE_SETUP_EMAIL) {
                        navigateBack();
                    }
                    else {
                        getActivity().onBackPressed();
                    }
                }
                break;
            }
            case R.id.ael: {
                HelpActivity.start(getActivity(), false);
                break;
            }
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.r, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.ael);
        if (item != null) {
            // The help item is visible only while the intro prompt is up or after storage access
            // has been granted; onClick and onActivityResult call invalidateOptionsMenu so this
            // runs again.
            item.setVisible(showPermissionPrompt || storageGranted);
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result for REQUEST_OPEN_TREE that carries data is handled. A null or
        // empty URI, or one that differs from MediaFileManager.getPickerAuthority, is rejected
        // with a toast naming the expected folder and changes no state.
        if (data != null && requestCode == REQUEST_OPEN_TREE && resultCode == Activity.RESULT_OK) {
            Uri treeUri = data.getData();
            if (treeUri == null) {
                ToastUtils.showToast(getContext().getString(R.string.j3, MediaFileManager.documentsDirName));
                return;
            }
            if (TextUtils.isEmpty(treeUri.toString())) {
                ToastUtils.showToast(getContext().getString(R.string.j3, MediaFileManager.documentsDirName));
                return;
            }
            if (!TextUtils.equals(MediaFileManager.getPickerAuthority(), treeUri.toString())) {
                ToastUtils.showToast(getContext().getString(R.string.j3, MediaFileManager.documentsDirName));
                return;
            }
            // The persistable read and write grant keeps access after a restart. The URI string is
            // stored before the DocumentFile is built, and if that DocumentFile is null,
            // storageGranted stays false.
            getActivity().getContentResolver().takePersistableUriPermission(treeUri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            SharedPrefs.putString2(StringDecoder.decode("", ""), treeUri.toString());
            DocumentFile mediaRoot = DocumentFile.fromTreeUri(getContext(), treeUri);
            if (mediaRoot == null) return;

            storageGranted = true;
            MediaFileManager.findOrCreateMediaRoot(mediaRoot);

            lockedContainer.setVisibility(View.GONE);
            unlockedContainer.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
            if (getActivity() != null) getActivity().invalidateOptionsMenu();
            LogHelper.logEvent(StringDecoder.decode("", ""), 4);
            updateUnlockState();
        }

        // Runs for every activity result, undoing the setPlayerMode(true) made before the picker
        // was launched.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setPlayerMode(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View rootView = layoutInflater.inflate(R.layout.e8, viewGroup, false);
        isPortrait = true;
        // The real density is read here, before onViewCreated uses it to hide panels on
        // low-density screens.
        screenDensity = getResources().getDisplayMetrics().densityDpi;

        pinPanel = rootView.findViewById(R.id.qs);
        sidePanel = rootView.findViewById(R.id.qo);
        promptContainer = (ViewGroup) rootView.findViewById(R.id.ym);
        lockedContainer = (ViewGroup) rootView.findViewById(R.id.x1);
        unlockedContainer = (LinearLayout) rootView.findViewById(R.id.xa);
        scrollView = (NestedScrollView) rootView.findViewById(R.id.lo);

        panelA = rootView.findViewById(R.id.acp);
        panelC = rootView.findViewById(R.id.ad4);
        panelB = rootView.findViewById(R.id.acy);
        panelD = rootView.findViewById(R.id.ad6);
        panelE = rootView.findViewById(R.id.ad7);
        panelG = rootView.findViewById(R.id.acz);
        panelH = rootView.findViewById(R.id.adj);

        confirmButton = (TextView) rootView.findViewById(R.id.a_m);
        fingerprintCheckBox = (CheckBox) rootView.findViewById(R.id.hb);
        panelF = rootView.findViewById(R.id.ad8);
        promptText = (TextView) rootView.findViewById(R.id.a_y);
        titleText = (TextView) rootView.findViewById(R.id.aat);
        subtitleText = (TextView) rootView.findViewById(R.id.aav);
        forgotText = (TextView) rootView.findViewById(R.id.a_4);
        TextView skipText = (TextView) rootView.findViewById(R.id.a_8);

        forgotText.setOnClickListener(this);
        skipText.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        rootView.findViewById(R.id.xh).setOnClickListener(this);

        actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back_arrow);
        actionBar.setSubtitle(null);
        actionBar.setTitle(getContext().getString(R.string.v8));

        String appName = getContext().getString(R.string.td);
        titleText.setText(AppUtils2.styleMarkedText(getContext(), getContext().getString(R.string.te, appName), StringDecoder.decode("", "") + appName + StringDecoder.decode("", ""), true, true, -1, -1));

        // Upper-cased with Locale.ROOT so the result does not depend on the device language, for
        // example on the Turkish dotted i.
        String toException = getContext().getString(R.string.a3a).toUpperCase(Locale.ROOT);
        subtitleText.setText(AppUtils2.styleHighlightedText(getContext(), getContext().getString(R.string.tf, MediaFileManager.documentsDirName, toException), MediaFileManager.documentsDirName, StringDecoder.decode("", "") + toException + StringDecoder.decode("", ""), true, false, -1, ThemeUtils.resolveColor(getContext(), R.attr.fo), -1));

        pinBox1 = (EditText) rootView.findViewById(R.id.l4);
        pinBox2 = (EditText) rootView.findViewById(R.id.l6);
        pinBox3 = (EditText) rootView.findViewById(R.id.l5);
        pinBox4 = (EditText) rootView.findViewById(R.id.l2);
        pinBox1.requestFocus();
        View buttonX1 = rootView.findViewById(R.id.ad2);
        View buttonY1 = rootView.findViewById(R.id.ad5);
        View buttonX2 = rootView.findViewById(R.id.ad3);
        View buttonY2 = rootView.findViewById(R.id.ad1);
        buttonX1.setOnClickListener(this);
        buttonY1.setOnClickListener(this);
        buttonX2.setOnClickListener(this);
        buttonY2.setOnClickListener(this);

        digit0Button = (TextView) rootView.findViewById(R.id.q6);
        digit0Button.setOnClickListener(this);
        digit1Button = (TextView) rootView.findViewById(R.id.q7);
        digit1Button.setOnClickListener(this);
        digit2Button = (TextView) rootView.findViewById(R.id.q8);
        digit2Button.setOnClickListener(this);
        digit3Button = (TextView) rootView.findViewById(R.id.q9);
        digit3Button.setOnClickListener(this);
        digit4Button = (TextView) rootView.findViewById(R.id.q_);
        digit4Button.setOnClickListener(this);
        digit5Button = (TextView) rootView.findViewById(R.id.qa);
        digit5Button.setOnClickListener(this);
        digit6Button = (TextView) rootView.findViewById(R.id.qb);
        digit6Button.setOnClickListener(this);
        digit7Button = (TextView) rootView.findViewById(R.id.qc);
        digit7Button.setOnClickListener(this);
        digit8Button = (TextView) rootView.findViewById(R.id.qd);
        digit8Button.setOnClickListener(this);
        digit9Button = (TextView) rootView.findViewById(R.id.qe);
        digit9Button.setOnClickListener(this);
        rootView.findViewById(R.id.qf).setOnClickListener(this);
        rootView.findViewById(R.id.a_u).setOnClickListener(this);
        rootView.findViewById(R.id.a_s).setOnClickListener(this);

        // If the preference flag is set or a PIN is enabled, the storage check decides which
        // container is visible. Otherwise only the intro prompt shows, showPermissionPrompt is
        // raised and a flag is stored.
        if (SharedPrefs.getBoolean2(StringDecoder.decode("", ""), false)
                || isPinEnabled()) {
            checkStoragePermission();
        }
        else {
            promptContainer.setVisibility(View.VISIBLE);
            lockedContainer.setVisibility(View.GONE);
            unlockedContainer.setVisibility(View.GONE);
            scrollView.setVisibility(View.GONE);
            showPermissionPrompt = true;

            SharedPrefs.putBoolean2(StringDecoder.decode("", ""), true);
        }

        setHasOptionsMenu(true);

        // Sets the starting prompt for each mode. The forgot link is always hidden when creating a
        // PIN and in the setup flow; in the checking modes a preference flag decides.
        // MODE_VERIFY_LINK also shows the confirm button, which appendDigit later enables.
        switch (mode) {
            case MODE_ENTER:
            {
                forgotText.setVisibility(View.GONE);
                promptText.setText(R.string.ie);
                break;
            }
            case MODE_ACTIVATE:
            case MODE_VERIFY:
            case MODE_SETUP_EMAIL: {
                promptText.setText(R.string.video2_pin_enter);
                if (SharedPrefs.getBoolean2(StringDecoder.decode("", ""), false)) {
                    forgotText.setVisibility(View.GONE);
                }
                else {
                    forgotText.setVisibility(View.VISIBLE);
                }
                break;
            }
            case MODE_VERIFY_LINK: {
                forgotText.setVisibility(View.GONE);
                promptText.setText(R.string.yx);
                confirmButton.setVisibility(View.VISIBLE);
                break;
            }
        }

        if (mode == MODE_ENTER) {
            returningFromSetup = false;
        }

        return rootView;
    }

    public void setAllowHints(boolean allowHints) {
        this.allowHints = allowHints;
    }

    /**
     * Hides the soft keyboard whenever a PIN box gains or loses focus; digits come from the
     * on-screen keypad, and updateDots moves focus between the boxes.
     */
    private class FocusKeyboardHider implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The result is cast to InputMethodManager; if it is null, FocusKeyboardHider does
        // nothing.
        inputMethodManager = (InputMethodManager) getContext().getSystemService(StringDecoder.decode("", ""));

        FocusKeyboardHider keyboardHider = new FocusKeyboardHider();

        pinBox1.setOnFocusChangeListener(keyboardHider);
        pinBox2.setOnFocusChangeListener(keyboardHider);
        pinBox3.setOnFocusChangeListener(keyboardHider);
        pinBox4.setOnFocusChangeListener(keyboardHider);

        // Capability is queried only when the preference key is absent or its flag is true;
        // otherwise fingerprintAvailable keeps its current value, which is false on a new
        // instance.
        if (!SharedPrefs.contains2(StringDecoder.decode("", ""))
                || SharedPrefs.getBoolean2(StringDecoder.decode("", ""), false)) {
            fingerprintAvailable = BiometricHelper.getInstance(getActivity()).canAuthenticate(mode);
        }

        updateFingerprintToggle();

        // Below 280 dpi, panels are hidden to make room (B and C only in portrait) and the digit
        // labels shrink to 20sp, since setTextSize with a float uses scaled pixels.
        if (screenDensity < 280) {

            if (isPortrait) {
                panelB.setVisibility(View.GONE);
                panelC.setVisibility(View.GONE);
            }
            panelA.setVisibility(View.GONE);
            panelG.setVisibility(View.GONE);
            panelF.setVisibility(View.GONE);
            panelH.setVisibility(View.GONE);

            digit0Button.setTextSize(20f);
            digit1Button.setTextSize(20f);
            digit2Button.setTextSize(20f);
            digit3Button.setTextSize(20f);
            digit4Button.setTextSize(20f);
            digit5Button.setTextSize(20f);
            digit6Button.setTextSize(20f);
            digit7Button.setTextSize(20f);
            digit8Button.setTextSize(20f);
            digit9Button.setTextSize(20f);
        }

        // On API 23 and above the layout is updated only from onStart and onConfigurationChanged.
        if (Build.VERSION.SDK_INT < 23) {
            startOrientationListener();
        }
    }

    /**
     * Switches between the portrait and landscape arrangements of the keypad and side panel. Below
     * 280 dpi it throttles: a call less than 1000 ms after the last accepted one returns early,
     * and an accepted call updates the timestamp even when the orientation has not changed. Past
     * the throttle, it acts only when the orientation differs from isPortrait.
     */
    private void updateLayoutForOrientation() {
        if (!isAlive()) return;

        // On low-density screens, relayout at most once per second
        if (screenDensity < 280) {
            if (System.currentTimeMillis() - lastOrientationChange < 1000L) return;
            else lastOrientationChange = System.currentTimeMillis();
        }

        boolean portrait = DisplayUtils.isPortrait(getActivity());
        if (isPortrait != portrait) {
            isPortrait = portrait;

            if (portrait) {
                // In portrait, low-density screens keep B, C and H hidden. Otherwise they are
                // shown, and G is shown except in MODE_VERIFY_LINK.
                if (screenDensity < 280) {
                    panelB.setVisibility(View.GONE);
                    panelC.setVisibility(View.GONE);
                    panelH.setVisibility(View.GONE);
                }
                else {
                    panelB.setVisibility(View.VISIBLE);
                    panelC.setVisibility(View.VISIBLE);
                    panelH.setVisibility(View.VISIBLE);

                    if (mode != MODE_VERIFY_LINK) {
                        panelG.setVisibility(View.VISIBLE);
                    }
                    else {
                        panelG.setVisibility(View.GONE);
                    }
                }

                panelD.setVisibility(View.VISIBLE);
                panelE.setVisibility(View.VISIBLE);

                // In portrait, the pin panel gets MATCH_PARENT width and 0 height, the side panel
                // takes the fixed dimension as its height, and the container stacks vertically;
                // landscape swaps width and height and lays them side by side.
                ViewGroup.LayoutParams pinPanelParams = pinPanel.getLayoutParams();
                pinPanelParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                pinPanelParams.height = 0;

                ViewGroup.LayoutParams sidePanelParams = sidePanel.getLayoutParams();
                sidePanelParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                sidePanelParams.height = getResources().getDimensionPixelSize(R.dimen.ty);
                unlockedContainer.setOrientation(LinearLayout.VERTICAL);
            }
            else {
                if (mode == MODE_VERIFY_LINK) {
                    panelG.setVisibility(View.GONE);
                }
                panelB.setVisibility(View.GONE);
                panelC.setVisibility(View.GONE);
                panelD.setVisibility(View.GONE);
                panelE.setVisibility(View.GONE);

                // In landscape, H is visible only at 320 dpi or more and only while
                // fingerprintEnabled is true.
                if (screenDensity < 320 || !fingerprintEnabled) {
                    panelH.setVisibility(View.GONE);
                }
                else {
                    panelH.setVisibility(View.VISIBLE);
                }

                ViewGroup.LayoutParams pinPanelParams = pinPanel.getLayoutParams();
                pinPanelParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                pinPanelParams.width = 0;

                ViewGroup.LayoutParams sidePanelParams = sidePanel.getLayoutParams();
                sidePanelParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                sidePanelParams.width = getResources().getDimensionPixelSize(R.dimen.ty);
                unlockedContainer.setOrientation(LinearLayout.HORIZONTAL);
            }
        }
    }

    /**
     * This fragment is passed in both argument positions; the result arrives through onSuccess,
     * onError or onFailure.
     */
    private void startFingerprint() {
        BiometricHelper.getInstance(getActivity())
                .authenticate(this, this);
    }

    @Override
    public void onSuccess() {
        if (!isAlive()) return;
        onCorrectPin();
    }

    @Override
    public void onError(CharSequence error) {
        if (!isAlive()) return;
        ToastUtils.showCenteredToast(error.toString());
    }

    @Override
    public void onFailure() {
        if (!isAlive()) return;
        ToastUtils.showCenteredToastRes(R.string.jx);
    }

    /**
     * In MODE_VERIFY_LINK a fingerprint success stores a flag as true and goes on to the
     * recovery-email step with the PIN still in enteredBuffer. In every other mode it replays the
     * saved PIN through processEntry: with a saved "1234" the buffer becomes "1234", matches, and
     * the mode's normal success branch runs.
     */
    private void onCorrectPin() {
        if (mode == MODE_VERIFY_LINK) {
            SharedPrefs.putBoolean2(StringDecoder.decode("", ""), true);
            LogHelper.logEvent(StringDecoder.decode("", ""), 7);
            step = 0;
            showNextStep();
        }
        else {
            processEntry(getSavedPin());
        }
    }

    /**
     * The buffer is read into the new RecoveryEmailFragment before it is cleared; clearing it
     * first would pass an empty PIN.
     */
    private void showNextStep() {
        BaseActivity.showFragment(getActivity().getSupportFragmentManager(), RecoveryEmailFragment.newInstanceWithSource(1, enteredBuffer.toString(), requestCode), true);
        enteredDigits.clear();
        enteredBuffer.delete(0, enteredBuffer.length());
        updateDots();
    }

    /**
     * When fingerprint is available, the keypad container is swapped for the scroll view that
     * holds the fingerprint offer; otherwise the flow goes straight on to the next step.
     */
    private void showAfterUnlock() {
        if (fingerprintAvailable) {
            unlockedContainer.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
            LogHelper.logEvent(StringDecoder.decode("", ""), 6);
        }
        else {
            step = 0;
            showNextStep();
        }
    }

    /**
     * From API 30 up, access counts as granted only when MediaFileManager has a persisted root
     * document; on older versions it is always treated as granted. The first analytics event fires
     * only when the intro prompt was showing. Both branches clear showPermissionPrompt.
     */
    private void checkStoragePermission() {
        promptContainer.setVisibility(View.GONE);
        scrollView.setVisibility(View.GONE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                && MediaFileManager.getPersistedRootDocument(getContext()) == null) {
            storageGranted = false;
            lockedContainer.setVisibility(View.VISIBLE);
            unlockedContainer.setVisibility(View.GONE);
            if (showPermissionPrompt) {
                LogHelper.logEvent(StringDecoder.decode("", ""), 2);
            }
        }
        else {
            storageGranted = true;
            lockedContainer.setVisibility(View.GONE);
            unlockedContainer.setVisibility(View.VISIBLE);
            LogHelper.logEvent(StringDecoder.decode("", ""), 5);
        }
        showPermissionPrompt = false;
    }

    /**
     * fingerprintEnabled goes back to true on every call. Only in MODE_VERIFY_LINK with
     * fingerprint available does getCanAuthenticate matter: 0 hides the checkbox, 2 shows it
     * unchecked, any other non-zero value shows it checked, and every non-zero value sets
     * fingerprintEnabled false. In other cases the checkbox is left as it is.
     */
    private void updateFingerprintToggle() {
        fingerprintEnabled = true;
        if (mode == MODE_VERIFY_LINK && fingerprintAvailable) {
            int canAuth = BiometricHelper.getInstance(getActivity()).getCanAuthenticate();
            if (canAuth != 0) {
                fingerprintEnabled = false;
                if (canAuth == 2) {
                    fingerprintCheckBox.setVisibility(View.VISIBLE);
                    fingerprintCheckBox.setChecked(false);
                }
                else {
                    fingerprintCheckBox.setVisibility(View.VISIBLE);
                    fingerprintCheckBox.setChecked(true);
                }
            }
            else {
                fingerprintCheckBox.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sends one analytics event for the current mode; MODE_VERIFY_LINK also logs a step and sends
     * nothing when allowHints is false.
     */
    private void updateUnlockState() {

        switch (mode) {
            case MODE_ACTIVATE:
            case MODE_VERIFY:
            case MODE_SETUP_EMAIL: {
                Analytics.sendEvent(PIN_KEY, StringDecoder.decode("", ""));
                break;
            }
            case MODE_ENTER: {
                Analytics.sendEvent(PIN_KEY, StringDecoder.decode("", ""));
                break;
            }
            case MODE_VERIFY_LINK: {
                if (!allowHints) return;

                Analytics.sendEvent(PIN_KEY, StringDecoder.decode("", ""));
                LogHelper.logEvent(StringDecoder.decode("", ""), 5);
                break;
            }
        }
    }

    /**
     * A digit of 0 or more is appended unless four are already stored, and the fourth triggers
     * processEntry(null): typing 1, 2, 3, 4 builds "1234". A negative value removes the last digit
     * if there is one. Only in MODE_VERIFY_LINK does the confirm button follow the entry, enabled
     * with white text when full and disabled after any backspace, even on an empty list.
     */
    private void appendDigit(int digit) {
        TextView buttonView;
        int textColor;
        if (digit >= 0) {
            if (enteredDigits.size() >= 4) return;

            enteredDigits.add(String.valueOf(digit));
            updateDots();
            if (enteredDigits.size() != 4) return;

            processEntry(null);

            if (mode != MODE_VERIFY_LINK) return;

            confirmButton.setEnabled(true);
            confirmButton.setBackgroundResource(R.drawable.g6);
            buttonView = confirmButton;
            textColor = Color.WHITE;
        }
        else {
            if (enteredDigits.size() > 0) {
                enteredDigits.removeLast();
                updateDots();
            }
            if (mode != MODE_VERIFY_LINK) return;

            confirmButton.setEnabled(false);
            confirmButton.setBackgroundResource(R.drawable.g2);
            buttonView = confirmButton;
            textColor = ThemeUtils.resolveColor(getContext(), R.attr.cd);
        }

        buttonView.setTextColor(textColor);
    }

    @Override
    public void onClick(View view) {
        // Taps are ignored once the fragment is no longer alive, so no handler below runs against
        // a detached activity.
        if (!isAlive()) return;
        switch (view.getId()) {
            case R.id.q6: {
                appendDigit(0);
                break;
            }
            case R.id.q7: {
                appendDigit(1);
                break;
            }
            case R.id.q8: {
                appendDigit(2);
                break;
            }
            case R.id.q9: {
                appendDigit(3);
                break;
            }
            case R.id.q_: {
                appendDigit(4);
                break;
            }
            case R.id.qa: {
                appendDigit(5);
                break;
            }
            case R.id.qb: {
                appendDigit(6);
                break;
            }
            case R.id.qc: {
                appendDigit(7);
                break;
            }
            case R.id.qd: {
                appendDigit(8);
                break;
            }
            case R.id.qe: {
                appendDigit(9);
                break;
            }
            // -1 is the backspace signal for appendDigit.
            case R.id.qf: {
                appendDigit(-1);
                break;
            }
            case R.id.xh: {

                // Player mode is switched on before the picker opens and switched off again in
                // onActivityResult; returningFromSetup keeps this planned pause from arming
                // pendingResume.
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).setPlayerMode(true);
                }
                returningFromSetup = true;
                MediaFileManager.requestTreeAccess(PinLockFragment.this, REQUEST_OPEN_TREE);
                LogHelper.logEvent(StringDecoder.decode("", ""), 3);

                // Show the guide on top of the system folder picker
                handler.postDelayed(() -> {
                    // The 500 ms delay gives the picker time to open first.
                    startActivity(new Intent(getActivity(), SAFOverlayGuideActivity.class));
                }, 500);

                break;
            }
            // The typed digits are cleared so that the user starts from empty after the dialog.
            case R.id.a_4: {
                showConfirmDialog();
                enteredDigits.clear();
                enteredBuffer.delete(0, enteredBuffer.length());
                updateDots();
                break;
            }
            case R.id.a_8: {
                SharedPrefs.putBoolean2(StringDecoder.decode("", ""), true);
                checkStoragePermission();
                // Refreshes the menu because checkStoragePermission has just cleared
                // showPermissionPrompt and may have set storageGranted.
                if (isAlive() && getActivity() != null) getActivity().invalidateOptionsMenu();
                break;
            }
            case R.id.a_m: {
                final String prefKey;
                int canAuth = BiometricHelper.getInstance(getActivity()).getCanAuthenticate();
                // With fingerprint available and the box checked, a getCanAuthenticate of 2 goes
                // to showAfterUnlock, 1 stores a flag as true and continues, and any other value
                // stores a flag as false; leaving the box unchecked stores a different flag as
                // false. Every path except the first reaches showNextStep.
                if (fingerprintAvailable && fingerprintCheckBox.isChecked()) {
                    if (canAuth == 2) {
                        showAfterUnlock();
                        break;
                    }
                    if (canAuth == 1) {
                        SharedPrefs.putBoolean2(StringDecoder.decode("", ""), true);
                        showNextStep();
                        break;
                    }
                    prefKey = StringDecoder.decode("", "");
                }
                else {
                    prefKey = StringDecoder.decode("", "");
                }
                SharedPrefs.putBoolean2(prefKey, false);
                showNextStep();
                break;
            }
            case R.id.a_s: {
                SharedPrefs.putBoolean2(StringDecoder.decode("", ""), false);
                step = 0;
                showNextStep();
                break;
            }
            case R.id.a_u: {
                int canAuth = BiometricHelper.getInstance(getActivity()).getCanAuthenticate();
                // A value of 2 opens the system biometric settings instead of prompting.
                // returningFromSetup keeps that pause from arming pendingResume, and onResume
                // checks capability again on return.
                if (canAuth == 2) {
                    BiometricHelper.getInstance(getActivity()).openBiometricSettings();
                    returningFromSetup = true;
                    return;
                }
                startFingerprint();
                break;
            }
        }
    }

    /**
     * The message embeds the stored recovery email, highlighted and set to 14sp. The positive
     * button calls verifyWithServer, and onReady runs after any dismissal, whichever button closed
     * the dialog.
     */
    private void showConfirmDialog() {
        String recoveryEmail = RecoveryEmailFragment.readStoredEmail();
        SpannableString message = AppUtils2.highlightText(getContext(),
                getContext().getString(R.string.yk, recoveryEmail),
                recoveryEmail, false);
        message.setSpan(new AbsoluteSizeSpan(DisplayUtils.spToPx(getContext(), 14f)),
                0, message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        new AlertDialog.Builder(getContext())
                .setMessage(message)
                .setPositiveButton(R.string.t6, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        pendingSetup = false;
                        verifyWithServer();
                    }
                })
                .setNegativeButton(R.string.cm, null)
                .setOnDismissListener(dialogInterface -> {
                    if (!isAlive()) return;
                    onReady();
                })
                .show().getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(
                        ThemeUtils.resolveColor(getContext(), R.attr.hl));
    }

    private void verifyWithServer() {
        if (!isAlive()) {
            return;
        }

        // The loading dialog is created once and reused on later calls; it is not cancelable, so
        // it stays until one of the callbacks dismisses it.
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(getActivity(), R.style.uw);
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
        }

        SpannableString message = new SpannableString(getContext().getString(R.string.yl) + StringDecoder.decode("", ""));
        message.setSpan(new ForegroundColorSpan(ThemeUtils.resolveColor(getActivity(), R.attr.y3)), 0, message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        progressDialog.setMessage(message);
        progressDialog.show();

        // Sends the stored email, the saved PIN and the configuration locale. onResult leads to
        // the recovery dialog and onCooldown to the info dialog; the loading dialog is dismissed
        // even if the fragment is gone, but new dialogs are shown only while it is alive.
        KeyedRequestSender.sendRequest(RecoveryEmailFragment.readStoredEmail(), getSavedPin(), getResources().getConfiguration().locale, new KeyedRequestSender.ResultCallback() {
            @Override
            public void onResult(boolean result) {
                if (progressDialog != null) progressDialog.dismiss();

                if (isAlive()) {
                    showRecoveryDialog();
                }
            }

            @Override
            public void onCooldown(boolean result) {
                if (progressDialog != null) progressDialog.dismiss();

                if (isAlive()) {
                    showInfoDialog();
                }
            }
        });
    }

    private void showRecoveryDialog() {
        if (!isAlive()) {
            return;
        }

        new AlertDialog.Builder(getContext())
                .setMessage(getContext().getString(R.string.yg))
                .setPositiveButton(R.string.t6, null)
                .setOnDismissListener(dialogInterface -> {
                    if (!isAlive()) {
                        return;
                    }
                    onReady();
                }).show();
    }

    private void showInfoDialog() {
        if (!isAlive()) return;

        String recoveryEmail = RecoveryEmailFragment.readStoredEmail();
        // The three message strings are joined with blank lines, and the stored email is
        // highlighted in the result.
        String message = getContext().getString(R.string.yh, recoveryEmail) + "\n\n"
                + getContext().getString(R.string.yi) + "\n\n" + getContext().getString(R.string.yj);
        SpannableString messageText = AppUtils2.highlightText(getContext(), message, recoveryEmail, false);
        messageText.setSpan(new AbsoluteSizeSpan(DisplayUtils.spToPx(getContext(), 14f)),
                0, messageText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        new AlertDialog.Builder(getContext())
                .setMessage(messageText)
                .setPositiveButton(R.string.t6, null)
                .setOnDismissListener(dialogInterface -> {
                    if (!isAlive()) return;
                    onReady();
                }).show();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        updateLayoutForOrientation();
    }

    /**
     * True only when a non-empty PIN is saved and either a recovery email is stored or a
     * preference flag is true; for example, PIN "1234" with no email and the flag false gives
     * false. When no PIN is saved, a preference entry is removed as a side effect.
     */
    public static boolean isPinEnabled() {
        boolean activated = !TextUtils.isEmpty(getSavedPin());
        boolean savedEmail = RecoveryEmailFragment.hasStoredEmail() || SharedPrefs.getBoolean2(StringDecoder.decode("", ""), false);

        if (!activated) SharedPrefs.remove2(StringDecoder.decode("", ""));

        return activated && savedEmail;
    }
}
