/*
 * Provides a screen where the user enters a link and then either plays it through
 * VideoPlaybackHelper or opens it in ChromeActivity. A text watcher enables both action buttons
 * only while the field is non-empty, and each button checks the URL with AppUtils2.isValidUrl,
 * showing an icon hint in the error text when the check fails. On resume a posted task reads the
 * clipboard and pre-fills the field with a valid URL. The last URL offered is saved in
 * SharedPrefs, so the message dialog appears only when the clipboard text differs from it. On API
 * 30 only, a global layout listener watches for the keyboard and toggles the navigation bar, and
 * onDestroyView removes that listener.
 */
package unnamed;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import b.c.activity.ChromeActivity;

import maxplayer.mediaplayer.videoplayer.R;
import maxplayer.mediaplayer.videoplayer.activity.MainActivity;

public class UrlInputFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Used as the screen key for every Analytics call in this fragment.
     */
    public static final String screenName = StringDecoder.decode("", "");
    private AppCompatEditText urlEditText;
    private TextView errorText;
    private ImageView clearButton;
    private View sideContainer;
    private AppCompatTextView submitButton;
    private AppCompatTextView browseButton;
    private ClipboardManager clipboardManager;
    /**
     * Holds the last keyboard state the layout listener saw, so the navigation bar changes only
     * when that state flips.
     */
    private boolean keyboardVisible = false;
    /**
     * Built once by showHint and reused on every failed check.
     */
    private SpannableString iconHint;
    /**
     * Stays empty until checkClipboard loads it from SharedPrefs; it is compared with the
     * clipboard so the dialog is not shown twice for the same text.
     */
    private String lastClipboardText = "";
    private androidx.core.view.WindowInsetsControllerCompat insetsController;
    private Rect visibleFrame;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * The view the layout listener was added to, kept so the listener can be removed from the same
     * view tree observer.
     */
    private View attachedView;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Analytics.startSession(screenName);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {

        View layout = layoutInflater.inflate(R.layout.e6, viewGroup, false);

        urlEditText = layout.findViewById(R.id.l3);
        errorText = layout.findViewById(R.id.ab2);
        clearButton = layout.findViewById(R.id.oi);
        submitButton = layout.findViewById(R.id.xr);
        browseButton = layout.findViewById(R.id.k1);
        sideContainer = layout.findViewById(R.id.acj);

        submitButton.setOnClickListener(this);
        browseButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);

        urlEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any edit clears the hint from an earlier failed check.
                errorText.setText("");
                if (editable != null && !TextUtils.isEmpty(editable.toString())) {
                    clearButton.setVisibility(View.VISIBLE);
                    // The buttons depend only on whether the field is empty; the URL itself is
                    // checked when a button is clicked.
                    setButtonsEnabled(true);
                } else {
                    setButtonsEnabled(false);
                    clearButton.setVisibility(View.INVISIBLE);
                }
            }
        });

        urlEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (view.getId() == R.id.l3) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        // The cursor appears on touch, and the home action in
                        // onOptionsItemSelected hides it again.
                        urlEditText.setCursorVisible(true);
                    }

                    // Keep the parent from stealing the gesture while the text itself can scroll
                    if (canScrollText()) {
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                            // The hold is released on ACTION_UP so the parent can intercept later
                            // gestures again.
                            view.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }
                // Returning false lets the EditText still handle the touch itself, for cursor
                // placement and scrolling.
                return false;
            }
        });

        // The field starts empty and the watcher has not fired yet, so the buttons start disabled.
        setButtonsEnabled(false);
        setHasOptionsMenu(true);

        return layout;
    }

    @Override
    public void onDestroyView() {
        if (layoutListener != null && attachedView != null) {
            // Both fields are set only on API 30, so on other versions this removal is skipped.
            attachedView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            layoutListener = null;
            attachedView = null;
        }
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            DialogHelper.hideKeyboard(getContext(), urlEditText);
            urlEditText.setCursorVisible(false);
            if (!isActive2()) {
                getActivity().onBackPressed();
            }
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onResume() {
        super.onResume();
        final Activity activity = getActivity();

        // The container is hidden and the clipboard checked only when the host is MainActivity.
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).setContainerHidden(true);

            final Window window = activity.getWindow();
            if (window == null) {
                return;
            }
            final View decorView = window.getDecorView();
            if (decorView == null) {
                return;
            }
            // Runs the clipboard check later on the UI thread rather than inside onResume;
            // checkClipboard tests isAlive again because the fragment may be gone by then.
            decorView.post(new Runnable() {
                @Override
                public void run() {
                    checkClipboard();
                }
            });
        }
    }

    private void checkClipboard() {
        if (!isAlive()) {
            return;
        }

        // With no network, the field is not pre-filled at all.
        if (!NetworkUtils.isAvailable(ApplicationState.getAppContext())) {
            return;
        }

        if (clipboardManager == null && null != getActivity()) {
            clipboardManager = (ClipboardManager) getActivity().getSystemService(StringDecoder.decode("", ""));
        }

        if (clipboardManager != null) {
            final String clipboardText = AppUtils2.getClipboardText(clipboardManager);
            // An empty clipboard leaves both the field and the remembered text untouched.
            if (TextUtils.isEmpty(clipboardText)) return;
            // Loaded lazily from SharedPrefs; if nothing is stored, the field stays empty and the
            // lookup repeats on the next check.
            if (TextUtils.isEmpty(lastClipboardText)) {
                lastClipboardText = SharedPrefs.getString2(StringDecoder.decode("", ""), "");
            }

            // Already offered this clipboard text: only refill the field
            if (TextUtils.equals(lastClipboardText, clipboardText)) {
                if (AppUtils2.isValidUrl(clipboardText)) {
                    urlEditText.setText(clipboardText);
                }
                return;
            }

            // Text that is not a valid URL, for example plain words, is neither stored nor shown,
            // so it is checked again on the next resume.
            if (AppUtils2.isValidUrl(clipboardText)) {
                lastClipboardText = clipboardText;
                urlEditText.setText(lastClipboardText);
                // Persisting the text keeps the dialog from repeating for the same clipboard text
                // after the app restarts.
                SharedPrefs.putString2(StringDecoder.decode("", ""), lastClipboardText);
                DialogHelper.showMessageDialog(getActivity(), clipboardText);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (!isAlive()) {
            return;
        }
        switch (view.getId()) {
            case R.id.xr: {
                if (urlEditText == null) return;
                if (urlEditText.getText() == null) return;
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                // The event is logged before validation, so invalid attempts are counted as well.
                Analytics.logEvent(screenName, StringDecoder.decode("", ""));
                String linkUrl = urlEditText.getText().toString();
                if (!AppUtils2.isValidUrl(linkUrl)) {
                    showHint();
                    return;
                }
                Analytics.logParam(StringDecoder.decode("", ""), linkUrl);
                VideoPlaybackHelper.play(getActivity(), linkUrl);
            }
            break;
            case R.id.oi: {
                // Clearing the text also fires the watcher, which disables the action buttons.
                urlEditText.setText("");
                errorText.setText("");
                clearButton.setVisibility(View.INVISIBLE);
            }
            break;
            case R.id.k1: {
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }

                if (urlEditText == null) return;
                if (urlEditText.getText() == null) return;

                Analytics.logEvent(screenName, StringDecoder.decode("", ""));

                final String linkUrl = urlEditText.getText().toString();
                if (!AppUtils2.isValidUrl(linkUrl)) {
                    showHint();
                    return;
                }
                Intent intent = new Intent(activity, ChromeActivity.class);
                intent.putExtra(StringDecoder.decode("", ""), linkUrl);
                // Opens the in-app browser with the link as an extra, using request code 99.
                startActivityForResult(intent, 99);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // On API 28 and above, passing 0 for both animations turns off the transition
                    // into the browser.
                    activity.overridePendingTransition(0, 0);
                }
            }
            break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Analytics.endScreen(screenName);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!isAlive()) {
            return;
        }
        // The host must be an AppCompatActivity with a support action bar; otherwise the cast or
        // the calls that follow throw.
        final androidx.appcompat.app.AppCompatActivity compatActivity = (androidx.appcompat.app.AppCompatActivity) getActivity();
        final androidx.appcompat.app.ActionBar actionBar = compatActivity.getSupportActionBar();

        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setSubtitle(null);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back_arrow);
        actionBar.setTitle(R.string.rn);

        if (errorText != null) errorText.setHint(getString(R.string.ro, StringDecoder.decode("", "")));

        boolean mIsLandscape = DisplayUtils.isLandscape(getActivity());
        if (sideContainer != null) {
            // The side container is visible only in landscape; onConfigurationChanged applies the
            // same rule again after rotation.
            sideContainer.setVisibility(mIsLandscape ? View.VISIBLE : View.GONE);
        }

        // The navigation bar handling below runs only when the device is exactly on API 30.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.R) {
            insetsController = androidx.core.view.WindowCompat.getInsetsController(getActivity().getWindow(), urlEditText);

            urlEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View focusedView, boolean hasFocus) {
                    // Any focus change, whether gaining or losing focus, hides the navigation bar.
                    if (insetsController != null) insetsController.hide(androidx.core.view.WindowInsetsCompat.Type.navigationBars());
                }
            });
            attachedView = view;

            attachedView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Once the fragment is no longer alive, the listener removes itself instead of
                    // touching the views.
                    if (!isAlive()) {
                        if (layoutListener != null && attachedView != null) {
                            attachedView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
                        }
                        return;
                    }

                    if (attachedView == null || attachedView.getRootView() == null) return;
                    final int screenHeight = attachedView.getRootView().getHeight();
                    visibleFrame = new Rect();
                    attachedView.getWindowVisibleDisplayFrame(visibleFrame);
                    // The keyboard counts as shown when it hides more than a third of the screen
                    if (screenHeight - (visibleFrame.bottom - visibleFrame.top) > screenHeight / 3) {
                        // For example, a root height of 2400 and a visible frame 1400 tall leave
                        // 1000 hidden, which is above 800, so the keyboard counts as shown. The
                        // early return limits the show call to the first layout after the change.
                        if (keyboardVisible) return;
                        keyboardVisible = true;
                        if (insetsController != null) insetsController.show(androidx.core.view.WindowInsetsCompat.Type.navigationBars());
                    } else {
                        if (!keyboardVisible) return;
                        keyboardVisible = false;
                        if (insetsController != null) insetsController.hide(androidx.core.view.WindowInsetsCompat.Type.navigationBars());
                    }
                }
            });
        }
    }

    private boolean canScrollText() {
        final int scrollY = urlEditText.getScrollY();
        // The range is the text layout height minus the inner height. For example, a layout 300
        // tall in a 200 view with paddings of 20 and 20 gives 300 − 160 = 140. Text shorter than
        // the view gives a negative range, for which both tests below are false while scrollY is
        // 0.
        final int scrollRange = urlEditText.getLayout().getHeight() - (urlEditText.getHeight() - urlEditText.getCompoundPaddingTop() - urlEditText.getCompoundPaddingBottom());
        if (scrollRange == 0) {
            return false;
        }
        // For example, with a range of 140, a scrollY of 0 satisfies 0 < 139, so the text still
        // counts as scrollable.
        return scrollY > 0 || scrollY < scrollRange - 1;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (!isAlive()) {
            return;
        }
        boolean mIsLandscape = DisplayUtils.isLandscape(getActivity());
        if (sideContainer != null) {
            sideContainer.setVisibility(mIsLandscape ? View.VISIBLE : View.GONE);
        }
    }

    private void setButtonsEnabled(boolean enabled) {
        submitButton.setEnabled(enabled);
        submitButton.setBackgroundResource(enabled ? R.drawable.g6 : R.drawable.g1);
        // Enabled buttons get white text; the disabled colour comes from Color.parseColor, which
        // throws on a string it cannot parse.
        submitButton.setTextColor(enabled ? Color.WHITE : Color.parseColor(StringDecoder.decode("", "")));

        browseButton.setEnabled(enabled);
        browseButton.setBackgroundResource(enabled ? R.drawable.g4 : R.drawable.g5);
        browseButton.setTextColor(!enabled ? Color.parseColor(StringDecoder.decode("", "")) : Color.WHITE);
    }

    private void showHint() {
        if (iconHint == null) {
            // The span covers only the first of the two leading spaces and replaces it with the
            // icon, leaving the second space as a gap before the message.
            iconHint = new SpannableString("  " + getString(R.string.rp, StringDecoder.decode("", "")));
            final android.text.style.ImageSpan span = new android.text.style.ImageSpan(getContext(), R.drawable.t7, 2);
            iconHint.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        errorText.setText(iconHint);
    }
}
