/*
 * Extends ProgressDialog with a static show that creates, configures and displays a dialog in one
 * call, returning it so the caller can dismiss it later.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/** The app's "please wait" dialog: a spinner with a message. */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context) {
        super(context);
    }

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    public static LoadingDialog show(Context context, CharSequence message, boolean indeterminate,
                                     boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        LoadingDialog dialog = new LoadingDialog(context);
        dialog.setMessage(message);
        dialog.setIndeterminate(indeterminate);
        dialog.setCancelable(cancelable);
        // With cancelable false, back presses do not cancel the dialog, so this listener runs only
        // on an explicit cancel().
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }
}
