/*
 * Builds and shows the app's dialogs, bottom sheets, name prompts and pop-up tips from plain
 * views. Most public methods are thin overloads that forward to a few shared builders: buildDialog
 * for confirmations and messages, showLines for detail lists, showInput for name prompts, and
 * showBottomSheet for sheets, which relies on setContentView to open the sheet fully expanded.
 * Dialogs from buildDialog, showDeepScan and showPermissionHint pass through track into one weakly
 * held static set, the only state the class keeps. dismissAll walks that set to close those still
 * open.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;

import com.google.android.exoplayer2.MediaDataItem;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.text.DateFormat;
import java.util.Date;

import maxplayer.mediaplayer.videoplayer.R;

/** Small helpers shared by the app's dialogs. */
public class DialogHelper {

    /** Puts the view into the dialog; a bottom sheet opens fully expanded. */
    public static void setContentView(Dialog dialog, View view) {
        dialog.setContentView(view);
        // Only bottom sheets get the behavior changes; any other Dialog just receives the view.
        if (dialog instanceof BottomSheetDialog) {
            BottomSheetBehavior<?> behavior = ((BottomSheetDialog) dialog).getBehavior();
            // With collapsing skipped, dragging the sheet down hides it instead of stopping at the
            // peek height.
            behavior.setSkipCollapsed(true);
            // Opens at full height rather than the default peek height, so tall content is visible
            // without a drag.
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    // Members used by the other callers of DialogHelper

    /** The name-input callbacks: each hands back the input field once the user confirms. */
    public interface NameInputListener {
        /**
         * Gets the input field itself rather than a string, so the listener reads the text through
         * getText() when the user confirms.
         */
        void onNameEntered(AppCompatEditText editText);
    }

    /**
     * Adds no methods, so a PlaylistNameCallback is accepted wherever a NameInputListener is.
     */
    public interface PlaylistNameCallback extends NameInputListener {
    }

    public interface TextInputListener {
        void onTextEntered(AppCompatEditText editText);
    }

    /**
     * Adds no methods, so a TextCallback is accepted wherever a TextInputListener is.
     */
    public interface TextCallback extends TextInputListener {
    }

    /**
     * Has the same shape as NameInputListener but is a separate type, so it gets its own
     * overloads, chosen by parameter type.
     */
    public interface InputCallback {
        void onInput(AppCompatEditText editText);
    }

    public interface OnInputConfirmListener {
        void onConfirm(AppCompatEditText editText);
    }

    /**
     * Receives the link string unchanged when the user confirms showLinkDialog.
     */
    public interface Callback {
        void onResult(String link);
    }

    /**
     * Common shape that showInput calls; each public overload adapts its own listener to it with a
     * method reference, such as listener::onNameEntered.
     */
    private interface InputResult {
        void onInput(AppCompatEditText editText);
    }

    public static void setKeyboardVisible(View view, boolean visible) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Without the input method service there is nothing to show or hide, so the call does
        // nothing.
        if (imm == null) {
            return;
        }
        if (visible) {
            // Focus comes first because the input method only shows the keyboard for the view that
            // has focus.
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } else {
            // Hiding goes by the window token, so it closes the keyboard for the whole window the
            // view belongs to, whichever field has focus.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void setSoftInputVisible(View view, boolean visible) {
        setKeyboardVisible(view, visible);
    }

    public static void hideKeyboard(Context context, View view) {
        setKeyboardVisible(view, false);
    }

    public static void hideSoftInput(Context context, View view) {
        setKeyboardVisible(view, false);
    }

    public static void setSheetContent(Dialog dialog, View view) {
        setContentView(dialog, view);
    }

    public static void setupBottomSheet(Dialog dialog, View view) {
        setContentView(dialog, view);
    }

    /**
     * The content goes in before show, so the sheet is already set to expanded when it appears.
     */
    public static void showView(Dialog dialog, View view) {
        setContentView(dialog, view);
        dialog.show();
    }

    /** Shows view in a bottom sheet with the given listeners. */
    public static BottomSheetDialog showBottomSheet(Context context, View view, DialogInterface.OnDismissListener onDismiss,
            DialogInterface.OnShowListener onShow) {
        // The sheet is a TransparentBottomSheetDialog returned as a BottomSheetDialog; either
        // listener may be null, as the three-argument overload passes for onShow.
        BottomSheetDialog dialog = new TransparentBottomSheetDialog(context);
        setContentView(dialog, view);
        dialog.setOnDismissListener(onDismiss);
        // Both listeners are set before show, so onShow fires for this first showing.
        dialog.setOnShowListener(onShow);
        dialog.show();
        return dialog;
    }

    /**
     * This and the next three forward unchanged to showBottomSheet; the last three return the
     * sheet typed as a plain Dialog.
     */
    public static BottomSheetDialog showBottomSheetDialog(Context context, View view,
            DialogInterface.OnDismissListener onDismiss, DialogInterface.OnShowListener onShow) {
        return showBottomSheet(context, view, onDismiss, onShow);
    }

    public static Dialog showListDialog(Context context, View view, DialogInterface.OnDismissListener onDismiss,
            DialogInterface.OnShowListener onShow) {
        return showBottomSheet(context, view, onDismiss, onShow);
    }

    public static Dialog showPlaylistPicker(Context context, View view, DialogInterface.OnDismissListener onDismiss,
            DialogInterface.OnShowListener onShow) {
        return showBottomSheet(context, view, onDismiss, onShow);
    }

    public static Dialog showViewDialog(Context context, View view, DialogInterface.OnDismissListener onDismiss,
            DialogInterface.OnShowListener onShow) {
        return showBottomSheet(context, view, onDismiss, onShow);
    }

    /** Shows view in a plain dialog. */
    public static AlertDialog showCustomDialog(Context context, View view, DialogInterface.OnDismissListener onDismiss) {
        // Only the custom view is set, with no title or buttons, so the dialog closes by back
        // press or an outside touch, and onDismiss then runs.
        AlertDialog dialog = new AlertDialog.Builder(context).setView(view).setOnDismissListener(onDismiss).create();
        dialog.show();
        return dialog;
    }

    /**
     * This and the next two forward unchanged to showCustomDialog.
     */
    public static Dialog showViewDialog(Context context, View view, DialogInterface.OnDismissListener onDismiss) {
        return showCustomDialog(context, view, onDismiss);
    }

    public static Dialog showInfoDialog(Context context, View view, DialogInterface.OnDismissListener onDismiss) {
        return showCustomDialog(context, view, onDismiss);
    }

    public static Dialog showPropertyDialog(Context context, View view, DialogInterface.OnDismissListener onDismiss) {
        return showCustomDialog(context, view, onDismiss);
    }

    /**
     * A two-button dialog: negative button negRes (-1 = none), positive button posRes. A check box with
     * checkText is added when it is not null; the positive listener then gets which == 1 while it is checked.
     */
    private static AlertDialog buildDialog(Context context, CharSequence title, CharSequence message,
            CharSequence checkText, int negRes, int posRes, DialogInterface.OnClickListener negListener,
            final DialogInterface.OnClickListener posListener, boolean cancelable) {
        // With cancelable false, back press and outside touches no longer close the dialog,
        // leaving its buttons as the only way out.
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message).setCancelable(cancelable);
        if (title != null) {
            builder.setTitle(title);
        }
        // Kept final so the positive listener below can read the box's state at click time.
        final CheckBox checkBox = checkText == null ? null : new CheckBox(context);
        if (checkBox != null) {
            checkBox.setText(checkText);
            // The check box becomes the dialog's custom view, shown under the message.
            builder.setView(checkBox);
        }
        // negRes of -1 means no negative button, as the one-button message variants pass.
        if (negRes != -1) {
            builder.setNegativeButton(negRes, negListener);
        }
        // With a null posListener the button still appears and just closes the dialog.
        builder.setPositiveButton(posRes, posListener == null ? null : new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Example: with no check box, which arrives as DialogInterface.BUTTON_POSITIVE
                // (-1); with one, it becomes 1 when ticked and 0 when not, so callers that pass
                // checkText test which == 1.
                posListener.onClick(dialog, checkBox == null ? which : (checkBox.isChecked() ? 1 : 0));
            }
        });
        AlertDialog dialog = builder.create();
        // Tracked so dismissAll can reach it; the dialog is returned already shown, and a dismiss
        // listener the caller adds afterwards still runs when it closes.
        track(dialog).show();
        return dialog;
    }

    /** Offers a scan of all the device's folders (the lists' "deep scan" button); OK starts it (MediaQueue.startScan). */
    public static void showDeepScan(Context context, DialogInterface.OnShowListener showListener,
            DialogInterface.OnDismissListener dismissListener) {
        // Cancel has no listener and only closes the dialog; only OK starts the scan.
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(R.string.deep_scan)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        MediaQueue.startScan();
                    }
                }).create();
        // Set on the created dialog before show, so the show listener fires for this showing.
        dialog.setOnShowListener(showListener);
        dialog.setOnDismissListener(dismissListener);
        track(dialog).show();
    }

    /**
     * This overload and all the others down to showCheckboxDialog forward to buildDialog,
     * differing in whether they pass a title, a check-box text and the cancelable flag; every one
     * but showTitledDialog passes true for cancelable.
     */
    public static void showConfirm(Context context, CharSequence title, CharSequence message, int negRes, int posRes,
            DialogInterface.OnClickListener negListener, DialogInterface.OnClickListener posListener) {
        buildDialog(context, title, message, null, negRes, posRes, negListener, posListener, true);
    }

    public static void showConfirmDialog(Context context, CharSequence title, CharSequence message, int negRes,
            int posRes, DialogInterface.OnClickListener negListener, DialogInterface.OnClickListener posListener) {
        buildDialog(context, title, message, null, negRes, posRes, negListener, posListener, true);
    }

    public static void showConfirm(Context context, CharSequence message, int negRes, int posRes,
            DialogInterface.OnClickListener negListener, DialogInterface.OnClickListener posListener) {
        buildDialog(context, null, message, null, negRes, posRes, negListener, posListener, true);
    }

    public static void showConfirmDialog(Context context, CharSequence message, int negRes, int posRes,
            DialogInterface.OnClickListener negListener, DialogInterface.OnClickListener posListener) {
        buildDialog(context, null, message, null, negRes, posRes, negListener, posListener, true);
    }

    public static void showMessageDialog(Context context, CharSequence message, int negRes, int posRes,
            DialogInterface.OnClickListener negListener, DialogInterface.OnClickListener posListener) {
        buildDialog(context, null, message, null, negRes, posRes, negListener, posListener, true);
    }

    public static void showDialog(Context context, CharSequence message, int negRes, int posRes,
            DialogInterface.OnClickListener negListener, DialogInterface.OnClickListener posListener) {
        buildDialog(context, null, message, null, negRes, posRes, negListener, posListener, true);
    }

    public static void showDialog(Context context, CharSequence message, int negRes, int posRes,
            DialogInterface.OnClickListener negListener, DialogInterface.OnClickListener posListener,
            DialogInterface.OnDismissListener dismissListener) {
        // The dialog is already showing when the dismiss listener is attached; it still runs when
        // the dialog closes.
        buildDialog(context, null, message, null, negRes, posRes, negListener, posListener, true)
                .setOnDismissListener(dismissListener);
    }

    public static void showTitledDialog(Context context, CharSequence title, CharSequence message, int negRes,
            int posRes, DialogInterface.OnClickListener negListener, DialogInterface.OnClickListener posListener,
            boolean cancelable) {
        buildDialog(context, title, message, null, negRes, posRes, negListener, posListener, cancelable);
    }

    public static void showMessageDialog(Context context, CharSequence title, CharSequence message, int okRes,
            DialogInterface.OnClickListener listener) {
        // These one-button variants pass -1 for negRes, so only the OK button with the listener
        // remains.
        buildDialog(context, title, message, null, -1, okRes, null, listener, true);
    }

    public static void showMessage(Context context, CharSequence title, CharSequence message, int okRes,
            DialogInterface.OnClickListener listener) {
        buildDialog(context, title, message, null, -1, okRes, null, listener, true);
    }

    public static void showInfo(Context context, CharSequence title, CharSequence message, int okRes,
            DialogInterface.OnClickListener listener) {
        buildDialog(context, title, message, null, -1, okRes, null, listener, true);
    }

    public static void showConfirm(Context context, CharSequence title, CharSequence message, CharSequence checkText,
            int negRes, int posRes, DialogInterface.OnClickListener negListener,
            DialogInterface.OnClickListener posListener) {
        buildDialog(context, title, message, checkText, negRes, posRes, negListener, posListener, true);
    }

    public static void showCheckConfirmDialog(Context context, CharSequence title, CharSequence message,
            CharSequence checkText, int negRes, int posRes, DialogInterface.OnClickListener negListener,
            DialogInterface.OnClickListener posListener) {
        buildDialog(context, title, message, checkText, negRes, posRes, negListener, posListener, true);
    }

    public static void showCheckDialog(Context context, CharSequence title, CharSequence message,
            CharSequence checkText, int negRes, int posRes, DialogInterface.OnClickListener negListener,
            DialogInterface.OnClickListener posListener) {
        buildDialog(context, title, message, checkText, negRes, posRes, negListener, posListener, true);
    }

    public static void showCheckboxDialog(Context context, CharSequence title, CharSequence message,
            CharSequence checkText, int negRes, int posRes, DialogInterface.OnClickListener negListener,
            DialogInterface.OnClickListener posListener) {
        buildDialog(context, title, message, checkText, negRes, posRes, negListener, posListener, true);
    }

    /** Tells how many items were locked, in a bottom sheet. */
    public static TransparentBottomSheetDialog showLockSuccess(Context context, int count,
            DialogInterface.OnDismissListener onDismiss, DialogInterface.OnShowListener onShow) {
        TextView text = new TextView(context);
        // 24 dp of padding on every side, converted to pixels for the screen's density.
        int padding = DisplayUtils.dpToPx(context, 24f);
        text.setPadding(padding, padding, padding, padding);
        // count fills the format argument of the string resource.
        text.setText(context.getString(R.string.kit1_locked_count, count));
        // The text view is the sheet's whole content; both listeners are set before show, so
        // onShow fires for this showing.
        TransparentBottomSheetDialog dialog = new TransparentBottomSheetDialog(context);
        dialog.setContentView(text);
        dialog.setOnDismissListener(onDismiss);
        dialog.setOnShowListener(onShow);
        dialog.show();
        return dialog;
    }

    /**
     * This and the next two forward unchanged to showLockSuccess.
     */
    public static TransparentBottomSheetDialog showLockSuccessDialog(Context context, int count,
            DialogInterface.OnDismissListener onDismiss, DialogInterface.OnShowListener onShow) {
        return showLockSuccess(context, count, onDismiss, onShow);
    }

    public static TransparentBottomSheetDialog showLockResult(Context context, int count,
            DialogInterface.OnDismissListener onDismiss, DialogInterface.OnShowListener onShow) {
        return showLockSuccess(context, count, onDismiss, onShow);
    }

    public static TransparentBottomSheetDialog showResult(Context context, int count,
            DialogInterface.OnDismissListener onDismiss, DialogInterface.OnShowListener onShow) {
        return showLockSuccess(context, count, onDismiss, onShow);
    }

    /** Tells how many items succeeded and failed, in a bottom sheet. */
    public static TransparentBottomSheetDialog showLockResult(Context context, int succeeded, int failed) {
        // Same layout as showLockSuccess, with two counts in the string and no listeners.
        TextView text = new TextView(context);
        int padding = DisplayUtils.dpToPx(context, 24f);
        text.setPadding(padding, padding, padding, padding);
        text.setText(context.getString(R.string.kit1_lock_result, succeeded, failed));
        TransparentBottomSheetDialog dialog = new TransparentBottomSheetDialog(context);
        dialog.setContentView(text);
        dialog.show();
        return dialog;
    }

    private static void showLines(Context context, CharSequence title, String... lines) {
        // Joins the lines with a newline between each pair and none at the ends, e.g. ("Name: a",
        // "Size: 2 MB") gives two message lines; with no lines the message is empty.
        StringBuilder message = new StringBuilder();
        for (String line : lines) {
            if (message.length() > 0) {
                message.append('\n');
            }
            message.append(line);
        }
        // Built without track, so dismissAll leaves this dialog open.
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    /** Shows a selection's title and total size. */
    public static void showTotalSizeDialog(Context context, CharSequence title, long size) {
        // title is turned into a string, so it must not be null; size is in bytes and
        // Formatter.formatFileSize turns it into a readable unit such as kB or MB.
        showLines(context, context.getString(R.string.kit1_properties), title.toString(),
                context.getString(R.string.kit1_size, Formatter.formatFileSize(context, size)));
    }

    /**
     * This and the next two forward unchanged to showTotalSizeDialog.
     */
    public static void showMultiPropertyDialog(Context context, CharSequence title, long size) {
        showTotalSizeDialog(context, title, size);
    }

    public static void showMultiInfo(Context context, CharSequence title, long size) {
        showTotalSizeDialog(context, title, size);
    }

    public static void showMultiInfoDialog(Context context, CharSequence title, long size) {
        showTotalSizeDialog(context, title, size);
    }

    public static void showMediaSummary(Context context, String name, long size) {
        // Like showTotalSizeDialog, but the first line puts name into the name string resource
        // instead of showing a bare title.
        showLines(context, context.getString(R.string.kit1_properties), context.getString(R.string.kit1_name, name),
                context.getString(R.string.kit1_size, Formatter.formatFileSize(context, size)));
    }

    /** Shows a media item's name, path and date. */
    public static void showMediaInfo(Context context, MediaDataItem item) {
        // Three lines are filled from three fields of item; the date line uses the default
        // locale's date style.
        showLines(context, context.getString(R.string.kit1_properties), context.getString(R.string.kit1_name, item.k),
                context.getString(R.string.kit1_path, item.i),
                context.getString(R.string.kit1_date, DateFormat.getDateInstance().format(new Date(item.j))));
    }

    /**
     * This and the next forward unchanged to showMediaInfo.
     */
    public static void showProperties(Context context, MediaDataItem item) {
        showMediaInfo(context, item);
    }

    public static void showPropertyDialog(Context context, MediaDataItem item) {
        showMediaInfo(context, item);
    }

    /** A short tip shown under anchor. */
    public static void showTip(View anchor, int xOffset, int yOffset, String message) {
        TextView text = new TextView(anchor.getContext());
        int padding = DisplayUtils.dpToPx(anchor.getContext(), 8f);
        text.setPadding(padding, padding, padding, padding);
        text.setText(message);
        // Focusable true makes the popup take touches and focus; together with outside-touchable,
        // a tap outside closes it.
        PopupWindow popup = new PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setOutsideTouchable(true);
        // Placed under anchor, shifted by xOffset and yOffset pixels.
        popup.showAsDropDown(anchor, xOffset, yOffset);
    }

    public static void showMessage(View anchor, int xOffset, int yOffset, String message) {
        showTip(anchor, xOffset, yOffset, message);
    }

    /** Asks for a name in an input field and hands the field to result on OK. */
    private static void showInput(Context context, String initialText, final InputResult result) {
        final AppCompatEditText input = new AppCompatEditText(context);
        // Single line, so Enter does not add a line break to the name.
        input.setSingleLine(true);
        input.setHint(R.string.kit1_input_hint);
        if (initialText != null) {
            input.setText(initialText);
            // Puts the cursor after the preset text; every caller in this class passes null, so
            // the field starts empty and shows the hint.
            input.setSelection(initialText.length());
        }
        AlertDialog dialog = new AlertDialog.Builder(context).setView(input)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // The text is handed over as typed, empty included; any checking is up to
                        // the listener.
                        result.onInput(input);
                    }
                }).create();
        dialog.show();
        // The keyboard is requested after show, once the field sits in the dialog's window and can
        // take focus.
        setKeyboardVisible(input, true);
    }

    /**
     * This overload and the others down to showNameInput open the same empty prompt, differing
     * only in the listener type they adapt to InputResult.
     */
    public static void showCreatePlaylistDialog(Context context, boolean video, final NameInputListener listener) {
        showInput(context, null, listener::onNameEntered);
    }

    public static void showCreatePlaylistDialog(Context context, boolean video, final OnInputConfirmListener listener) {
        showInput(context, null, listener::onConfirm);
    }

    public static void showCreatePlaylist(Context context, boolean video, final NameInputListener listener) {
        showInput(context, null, listener::onNameEntered);
    }

    public static void showEditDialog(Context context, boolean video, final TextInputListener listener) {
        showInput(context, null, listener::onTextEntered);
    }

    public static void showTextInput(Context context, boolean video, final TextInputListener listener) {
        showInput(context, null, listener::onTextEntered);
    }

    public static void showInputDialog(Context context, boolean video, final InputCallback listener) {
        showInput(context, null, listener::onInput);
    }

    public static void showNewPlaylistDialog(Context context, boolean video, final InputCallback listener) {
        showInput(context, null, listener::onInput);
    }

    public static void showNameInput(Context context, boolean video, final InputCallback listener) {
        showInput(context, null, listener::onInput);
    }

    /** Offers to open link; the callback gets it back on OK. */
    public static void showLinkDialog(Context context, final String link, final Callback callback) {
        // The link is the dialog's message, so the user sees it before confirming; this dialog is
        // not tracked.
        new AlertDialog.Builder(context).setTitle(R.string.kit1_open_link).setMessage(link)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onResult(link);
                    }
                }).show();
    }

    public interface OnActionListener {
        void onPermissionGranted(View view, int which);
    }

    /**
     * Weak keys let a dialog be garbage collected once nothing else holds it, without an explicit
     * removal from the set.
     */
    private static final java.util.Set<Dialog> shownDialogs =
            java.util.Collections.newSetFromMap(new java.util.WeakHashMap<Dialog, Boolean>());

    /**
     * The generic return keeps the caller's dialog type, so calls chain as track(dialog).show().
     */
    private static <T extends Dialog> T track(final T dialog) {
        shownDialogs.add(dialog);
        return dialog;
    }

    /** Dismisses every dialog the helper shows that is still open (e.g. on a configuration change). */
    public static void dismissAll() {
        // Walks a copy of the set, which is cleared afterwards, so the set is never changed during
        // the loop.
        for (Dialog dialog : new java.util.ArrayList<>(shownDialogs)) {
            // Only dialogs still on screen are dismissed; closed ones are skipped.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        // Every entry goes, open or closed, so the set starts empty for the dialogs shown next.
        shownDialogs.clear();
    }

    /** Explains why storage access is needed; the listener runs when the user agrees. */
    public static void showPermissionHint(Context context, final OnActionListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(context).setMessage(R.string.kit1_permission_hint)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // which is DialogInterface.BUTTON_POSITIVE, so getButton(which) returns
                        // the OK button view, handed to the listener along with which.
                        listener.onPermissionGranted(((AlertDialog) d).getButton(which), which);
                    }
                }).create();
        track(dialog).show();
    }

    public static BottomSheetDialog showBottomSheet(Context context, View view, DialogInterface.OnDismissListener onDismiss) {
        // Same sheet without a show listener.
        return showBottomSheet(context, view, onDismiss, null);
    }

    public static void showTextInputDialog(Context context, OnInputConfirmListener listener) {
        // Opens an empty name prompt through showCreatePlaylistDialog with video false.
        showCreatePlaylistDialog(context, false, listener);
    }

    public static void showNewPlaylistDialog(Context context, NameInputListener listener) {
        showCreatePlaylistDialog(context, false, listener);
    }

    /** Tells what the recovery email is for (the help item of the recovery-email screen). */
    public static void showNoticeDialog(Context context) {
        // Goes through showInfoDialog below, a one-OK-button buildDialog, so this notice is
        // tracked too.
        showInfoDialog(context, context.getString(R.string.video2_recovery_notice));
    }

    public static void showInfoDialog(Context context, CharSequence message) {
        // No listener on OK: pressing it just closes the dialog.
        buildDialog(context, null, message, null, -1, android.R.string.ok, null, null, true);
    }

    public static void showMessageDialog(Context context, CharSequence message) {
        buildDialog(context, null, message, null, -1, android.R.string.ok, null, null, true);
    }

    /**
     * Asks for consent to personalised ads: OK runs onConfirm, Cancel or backing out runs onCancel, the
     * "learn more" line runs onLink. The flags make the dialog cancelable and show the "learn more" line.
     */
    public static AlertDialog showConsentDialog(android.app.Activity activity, boolean cancelable, boolean showLink,
            final DialogInterface.OnDismissListener onConfirm, final DialogInterface.OnCancelListener onCancel,
            View.OnClickListener onLink) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(R.string.consent_message)
                .setCancelable(cancelable)
                .setOnCancelListener(onCancel)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // onConfirm is called directly rather than registered, so it runs only for
                        // OK; the dialog then closes without cancel, so onCancel does not run.
                        onConfirm.onDismiss(dialog);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // cancel() instead of dismiss() makes the cancel listener fire for this
                        // button just as for back press.
                        dialog.cancel();
                    }
                });
        // The "learn more" line becomes the custom view under the message, padded 24 dp at the
        // sides; onLink runs on a tap on it.
        if (showLink) {
            TextView link = new TextView(activity);
            link.setText(R.string.consent_learn_more);
            int pad = DisplayUtils.dpToPx(activity, 24.0F);
            link.setPadding(pad, 0, pad, 0);
            link.setOnClickListener(onLink);
            builder.setView(link);
        }
        // builder.show() creates and shows the dialog in one call; it is not tracked.
        return builder.show();
    }

    /**
     * The consent dialog of showConsentDialog for a screen that follows it being shown and closed (MeFragment's
     * "playback stability" row): onShow / onDismiss run as it opens and closes, the "learn more" line runs onLink;
     * OK and Cancel close it.
     */
    public static AlertDialog show(android.app.Activity activity, boolean cancelable, boolean showLink,
            DialogInterface.OnShowListener onShow, DialogInterface.OnDismissListener onDismiss, View.OnClickListener onLink) {
        // Neither button has a listener; either one just closes the dialog, which then runs
        // onDismiss.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(R.string.consent_message)
                .setCancelable(cancelable)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null);
        if (showLink) {
            TextView link = new TextView(activity);
            link.setText(R.string.consent_learn_more);
            int pad = DisplayUtils.dpToPx(activity, 24.0F);
            link.setPadding(pad, 0, pad, 0);
            link.setOnClickListener(onLink);
            builder.setView(link);
        }
        AlertDialog dialog = builder.create();
        // The builder offers no show-listener setter, so both listeners go on the created dialog
        // before show, letting onShow fire for this showing.
        dialog.setOnShowListener(onShow);
        dialog.setOnDismissListener(onDismiss);
        dialog.show();
        return dialog;
    }

    /** The one-time hint on the song list (how to play and select songs). */
    public static void showGuide(androidx.fragment.app.Fragment fragment) {
        // fragment.getString needs an attached fragment, so a detached fragment shows nothing
        // instead of failing.
        if (fragment.getContext() == null) return;
        showInfoDialog(fragment.getContext(), fragment.getString(R.string.music_list_guide));
    }

    /**
     * Asks for the storage permission: the positive button opens the app's settings page for the
     * fragment's result under requestCode; backing out or the negative button cancels.
     */
    public static void showDialog(final androidx.fragment.app.Fragment fragment, DialogInterface.OnCancelListener onCancelListener, final int requestCode) {
        new AlertDialog.Builder(fragment.requireContext())
                .setMessage(R.string.settings_permission_hint)
                .setPositiveButton(R.string.settings_permission_go, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A package: URI with the app's own package name opens this app's details
                        // page in system Settings, where the user can grant the permission.
                        android.content.Intent intent = new android.content.Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                android.net.Uri.fromParts("package", fragment.requireContext().getPackageName(), null));
                        // When the user comes back, the fragment's onActivityResult receives
                        // requestCode; the positive button closes without cancel, so
                        // onCancelListener is not called on this path.
                        fragment.startActivityForResult(intent, requestCode);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // cancel() so onCancelListener runs for this button just as for back
                        // press.
                        dialog.cancel();
                    }
                })
                .setOnCancelListener(onCancelListener)
                .show();
    }
}
