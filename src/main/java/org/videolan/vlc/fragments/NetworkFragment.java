/*
 * A screen where the user types or pastes a media link and then either plays it or opens it for
 * download. onCreateView wires the views, and a text watcher enables the Play and Download buttons
 * only while the field holds text. onResume posts a clipboard check that fills the field with a
 * valid link; for a link not seen before, it also saves the link and shows a link dialog. The Play
 * button and the dialog both try handleTubeLink first and fall back to UrlRouter.open, while
 * Download starts ChromeActivity. On API 30 only, onViewCreated registers a layout listener that
 * tracks the keyboard through layoutView and globalLayoutListener, and onDestroyView unregisters
 * it.
 */
package org.videolan.vlc.fragments;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.FragmentActivity;

import b.c.activity.ChromeActivity;

import maxplayer.mediaplayer.videoplayer.R;
import maxplayer.mediaplayer.videoplayer.activity.MainActivity;
import maxplayer.mediaplayer.videoplayer.activity.TubePlayerActivity;

import org.videolan.vlc.utils.ABTestUtil;

import unnamed.AppUtils2;
import unnamed.Analytics;
import unnamed.SharedPrefs;
import unnamed.UrlRouter;
import unnamed.DisplayUtils;
import unnamed.PermissionChecker;
import unnamed.DialogHelper;
import unnamed.StringLookup;
import unnamed.ApplicationState;

public class NetworkFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Used as the screen name in onStart and as the first argument of every Analytics.track call
     * in onClick.
     */
    public static final String TAG = StringLookup.get("", "");

    private AppCompatEditText inputField;
    private TextView tipsView;
    private ImageView clearView;
    private AppCompatTextView playButton;
    private AppCompatTextView downloadButton;
    /**
     * Built once by showTips on the first invalid input, then reused for later ones.
     */
    private SpannableString tipsText;

    /**
     * Set only on API 30 in onViewCreated; onDestroyView unregisters the listener only when both
     * this and globalLayoutListener are non-null.
     */
    private View layoutView;
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    private Rect visibleFrame;
    /**
     * Holds the last keyboard state seen, so the insets controller is called only when that state
     * changes, not on every layout pass.
     */
    private boolean keyboardVisible = false;
    private WindowInsetsControllerCompat insetsHelper;

    private View bottomView;

    /**
     * Starts empty so that the first checkClipboard call loads the previously saved link from
     * SharedPrefs before comparing.
     */
    private String lastClipboardText = "";
    /**
     * Fetched lazily in checkClipboard and kept for later resumes.
     */
    private ClipboardManager clipboardManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_network, container, false);
        inputField = layout.findViewById(R.id.et_input);
        tipsView = layout.findViewById(R.id.tv_tips);
        clearView = layout.findViewById(R.id.iv_clear);
        playButton = layout.findViewById(R.id.play);
        downloadButton = layout.findViewById(R.id.download);
        bottomView = layout.findViewById(R.id.view_bottom);

        playButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        clearView.setOnClickListener(this);

        final AppCompatActivity activity = (AppCompatActivity) getActivity();
        final ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setSubtitle(null);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
        actionBar.setTitle(R.string.network_stream);

        inputField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit clears the error tip from showTips, so a stale error disappears as soon
                // as the text changes.
                tipsView.setText("");
                // Non-empty text shows the clear icon and enables both buttons; empty text
                // disables them and hides the icon with INVISIBLE, which keeps its layout space.
                if (s != null && !TextUtils.isEmpty(s.toString())) {
                    clearView.setVisibility(View.VISIBLE);
                    setButtonsEnabled(true);
                } else {
                    setButtonsEnabled(false);
                    clearView.setVisibility(View.INVISIBLE);
                }
            }
        });
        inputField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only touches on the input field itself are handled; a tap restores the cursor
                // that onOptionsItemSelected hides.
                if (v.getId() == R.id.et_input) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        inputField.setCursorVisible(true);// 再次点击显示光标
                    }
                    // 触摸的是EditText而且当前EditText可以滚动，则将事件交给EditText处理；否则将事件交由其父类处理
                    if (canScrollInput()) {
                        // While the finger is down, the parent may not steal the gesture, so the
                        // field scrolls its own text; on ACTION_UP the request is released so the
                        // parent can intercept later gestures.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }
                // Returning false lets the EditText still handle the touch itself, for focus and
                // cursor placement.
                return false;
            }
        });
        // The field is empty at creation and the watcher fires only on changes, so the buttons
        // must start disabled here.
        setButtonsEnabled(false);

        // Required for the home arrow to reach onOptionsItemSelected.
        setHasOptionsMenu(true);
        return layout;
    }

    /**
     * The scroll range is the text layout height minus the inner height of the view. For example,
     * a layout of 300 in a view of 200 with paddings of 10 and 10 gives 300 - 180 = 120, so offset
     * 0 counts as scrollable. A range of 0, or a negative range with offset 0, returns false.
     */
    private boolean canScrollInput() {
        int offset = inputField.getScrollY();
        int range = inputField.getLayout().getHeight() - (inputField.getHeight() - inputField.getCompoundPaddingTop() - inputField.getCompoundPaddingBottom());

        return range != 0 && (offset > 0 || offset < range - 1);
    }

    @Override
    public void onDestroyView() {
        // Runs only if the listener was registered; the references are then cleared so the
        // destroyed view is not held.
        if (globalLayoutListener != null && layoutView != null) {
            layoutView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
            globalLayoutListener = null;
            layoutView = null;
        }
        super.onDestroyView();
    }

    private void checkClipboard() {
        // Stops early when the fragment is not alive or the permission check fails; nothing is
        // read or stored.
        if (!isAlive() || !PermissionChecker.isGranted(ApplicationState.getAppContext())) {
            return;
        }
        if (clipboardManager == null && getActivity() != null) {
            clipboardManager = (ClipboardManager) getActivity().getSystemService(StringLookup.get("", ""));
        }
        if (clipboardManager == null) {
            return;
        }

        String clipText = AppUtils2.getClipboardText(clipboardManager);
        if (TextUtils.isEmpty(clipText)) {
            return;
        }

        // Loads the saved link only while the in-memory value is empty, so a link already handled
        // before a restart is not treated as new.
        if (TextUtils.isEmpty(lastClipboardText)) {
            lastClipboardText = SharedPrefs.getString2(StringLookup.get("", ""), "");
        }

        // A repeated link only refills the field, and only if it is a valid URL; no dialog is
        // shown and nothing is saved again, so the dialog appears once per distinct link.
        if (TextUtils.equals(lastClipboardText, clipText)) {
            if (AppUtils2.isValidUrl(clipText)) {
                inputField.setText(clipText);
            }
            return;
        }

        // A new valid link is remembered, shown, saved and offered in a dialog. A new text that is
        // not a valid URL is ignored and does not replace lastClipboardText.
        if (AppUtils2.isValidUrl(clipText)) {
            lastClipboardText = clipText;
            inputField.setText(clipText);
            SharedPrefs.putString2(StringLookup.get("", ""), lastClipboardText);
            DialogHelper.showLinkDialog(getActivity(), clipText, new DialogHelper.Callback() {
                @Override
                public void onResult(String link) {
                    // The dialog result takes the same route as the Play button: first the tube
                    // player, otherwise UrlRouter.
                    if (handleTubeLink(link)) {
                        return;
                    }
                    UrlRouter.open(getActivity(), link, true);
                }
            });
        }
    }

    /**
     * Handles the link only when UrlRouter classes it as a tube link, ABTestUtil returns group 0,
     * parsing gives valid info and the host is MainActivity. It then launches TubePlayerActivity
     * with the video id, the integer 1, the title and the raw link, and returns true. Any other
     * case returns false, so the caller falls back to UrlRouter.open.
     */
    private boolean handleTubeLink(String link) {
        if (UrlRouter.isTubeLink(link) && ABTestUtil.getGroup() == 0) {
            final UrlRouter.Info info = UrlRouter.parse(link);
            if (info != null && info.isValid() && getActivity() instanceof MainActivity) {
                final Intent intent = new Intent(getActivity(), TubePlayerActivity.class);
                intent.putExtra(StringLookup.get("", ""), info.videoId);
                intent.putExtra(StringLookup.get("", ""), 1);
                intent.putExtra(StringLookup.get("", ""), info.title);
                intent.putExtra(StringLookup.get("", ""), link);
                ((MainActivity) getActivity()).launchForResult(this, intent, 0);
                return true;
            }
        }
        return false;
    }

    /**
     * Toggles both buttons together and swaps their background and text colour to match. It needs
     * the views from onCreateView, so it must not run before them.
     */
    private void setButtonsEnabled(boolean enabled) {
        playButton.setEnabled(enabled);
        playButton.setBackgroundResource(enabled ? R.drawable.bg_btn_green_new : R.drawable.bg_btn_cant_click);
        playButton.setTextColor(enabled ? Color.WHITE : Color.parseColor(StringLookup.get("", "")));

        downloadButton.setEnabled(enabled);
        downloadButton.setBackgroundResource(enabled ? R.drawable.bg_btn_download_can_click : R.drawable.bg_btn_download_cant_click);
        downloadButton.setTextColor(enabled ? Color.WHITE : Color.parseColor(StringLookup.get("", "")));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Hides the keyboard and cursor before leaving, so they do not linger during the back
            // transition.
            DialogHelper.hideKeyboard(getContext(), inputField);
            inputField.setCursorVisible(false);// 取消时隐藏光标
            // The back press is skipped once state is saved, because fragment transactions are not
            // allowed after that point.
            if (!isStateSaved()) getActivity().onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.report(StringLookup.get("", ""));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The toolbar is shown and given the primary colour only under MainActivity; onStop resets
        // it to transparent.
        final FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            final MainActivity mainActivity = (MainActivity) activity;
            mainActivity.setToolbarVisible(true);
            if (mainActivity.getToolbar() != null) {
                mainActivity.getToolbar().setBackgroundColor(activity.getColor(R.color.colorPrimary));
            }

            Window window = activity.getWindow();
            if (window != null && window.getDecorView() != null) {
                // Posting defers the read until the decor view's message queue runs, after resume
                // completes; from Android 10 on, only the app with window focus can read the
                // clipboard.
                window.getDecorView().post(new Runnable() {
                    @Override
                    public void run() {
                        checkClipboard();
                    }
                });
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Analytics.startScreen(TAG, "");

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!isAlive()) {
            return;
        }
        if (tipsView != null) {
            tipsView.setHint(getString(R.string.network_tips_hint, StringLookup.get("", "")));
        }
        // Shows the bottom spacer only on tablets; onConfigurationChanged repeats this check so it
        // follows rotation and resizing.
        boolean isTablet = DisplayUtils.isTablet(getActivity());
        if (bottomView != null) {
            bottomView.setVisibility(isTablet ? View.VISIBLE : View.GONE);
        }
        // Keyboard tracking and the insets controller are set up only on API level 30 exactly.
        if (Build.VERSION.SDK_INT == 30) {
            insetsHelper = WindowCompat.getInsetsController(getActivity().getWindow(), inputField);
            // Both gaining and losing focus ask the controller to hide the IME.
            inputField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (insetsHelper != null) {
                        insetsHelper.hide(WindowInsetsCompat.Type.ime());
                    }
                }
            });
            layoutView = view;
            // Storing the listener in the field lets both onDestroyView and the listener itself
            // unregister it.
            view.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (isAlive()) {
                        if (layoutView != null && layoutView.getRootView() != null) {
                            // The keyboard counts as open when the root height minus the visible
                            // frame height exceeds a third of the root height. With a root of
                            // 2400, a frame of 1400 gives 1000 > 800, so it is open; a frame of
                            // 2300 gives 100, so it is closed.
                            int mainInvisibleHeight = layoutView.getRootView().getHeight();
                            visibleFrame = new Rect();
                            layoutView.getWindowVisibleDisplayFrame(visibleFrame);
                            int screenHeight = visibleFrame.bottom - visibleFrame.top;
                            int heightDiff = mainInvisibleHeight - screenHeight;
                            if (heightDiff > mainInvisibleHeight / 3) {
                                if (!keyboardVisible) {
                                    keyboardVisible = true;
                                    if (insetsHelper != null) {
                                        insetsHelper.show(WindowInsetsCompat.Type.ime());
                                    }
                                }
                            } else {
                                if (keyboardVisible) {
                                    keyboardVisible = false;
                                    if (insetsHelper != null) {
                                        insetsHelper.hide(WindowInsetsCompat.Type.ime());
                                    }
                                }
                            }
                        }
                    } else {
                        // When a layout pass arrives after the fragment is no longer alive, the
                        // listener removes itself; onDestroyView still clears the fields.
                        if (globalLayoutListener != null && layoutView != null) {
                            layoutView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Undoes the toolbar colouring done in onResume, but only when the host is MainActivity.
        final Context activity = getActivity();

        if (activity instanceof MainActivity) {
            final org.videolan.vlc.application.BaseActivity mainActivity = (MainActivity) activity;
            if (mainActivity.getToolbar() != null) {
                mainActivity.getToolbar().setBackgroundColor(activity.getColor(R.color.transparent));
            }
        }
    }

    /**
     * The text starts with two spaces; an ImageSpan over the first one draws the error icon, and
     * the second separates the icon from the message.
     */
    private void showTips() {
        if (tipsText == null) {
            String lineStart = "  ";
            String text = lineStart + getString(R.string.network_tips_text,
                    StringLookup.get("", ""));
            tipsText = new SpannableString(text);
            Context context = getContext();
            ImageSpan imageIcon = new ImageSpan(context, R.drawable.ic_input_err, 2);
            tipsText.setSpan(imageIcon, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The cached span keeps the string and icon from the first call.
        tipsView.setText(tipsText);
    }

    @Override
    public void onClick(View v) {
        if (!isAlive()) {
            return;
        }

        int id = v.getId();
        if (id == R.id.play) {
            // Exits early if the field, its text or the host activity is missing.
            if (inputField == null || inputField.getText() == null || getActivity() == null) {
                return;
            }
            Analytics.track(TAG, StringLookup.get("", ""));
            Analytics.track(StringLookup.get("", ""), "");
            String originStr = inputField.getText().toString();
            // Invalid input shows the tip and skips the report and any navigation.
            if (!AppUtils2.isValidUrl(originStr)) {
                showTips();
                return;
            }
            Analytics.report(StringLookup.get("", ""));
            // A tube link handled by the player returns here; any other link is passed to
            // UrlRouter.
            if (handleTubeLink(originStr)) {
                return;
            }
            UrlRouter.open(getActivity(), originStr, true);
        } else if (id == R.id.download) {
            if (getActivity() == null || inputField == null || inputField.getText() == null) {
                return;
            }
            Analytics.track(TAG, StringLookup.get("", ""));
            Analytics.track(StringLookup.get("", ""), "");
            String originStr = inputField.getText().toString();
            if (!AppUtils2.isValidUrl(originStr)) {
                showTips();
                return;
            }
            Analytics.report(StringLookup.get("", ""));

            // The download flow opens ChromeActivity with the typed link. It is started from the
            // activity with request code 99, so the result goes to the activity, not to this
            // fragment.
            Intent intent = new Intent(getActivity(), ChromeActivity.class);
            intent.putExtra(StringLookup.get("", ""), originStr);
            getActivity().startActivityForResult(intent, 99);
            // On API 28 and later, the transition animation is turned off.
            if (Build.VERSION.SDK_INT >= 28) {
                getActivity().overridePendingTransition(0, 0);
            }
        } else if (id == R.id.iv_clear) {
            // Setting empty text also fires the watcher, which disables the buttons and hides the
            // icon.
            inputField.setText("");
            tipsView.setText("");
            clearView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (!isAlive()) {
            return;
        }
        // Re-checks the tablet case on each configuration change, using the same rule as
        // onViewCreated.
        boolean isTablet = DisplayUtils.isTablet(getActivity());
        if (bottomView != null) {
            bottomView.setVisibility(isTablet ? View.VISIBLE : View.GONE);
        }
    }
}
