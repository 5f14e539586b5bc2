package unnamed;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressDialogHelper {
    // Static variable to hold the single instance of ProgressDialog
    private static ProgressDialog progressDialog;

    // Static method to dismiss the progress dialog
    public static void dismissProgress(Context context) {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Cleared even when the dialog was not showing, so the next showProgress builds a
            // fresh dialog with its own context.
            progressDialog = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Static method to dismiss the progress dialog, retrying through dismissProgress on failure
    public static void dismissProgressQuietly(Context context) {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        } catch (Exception e) {
            dismissProgress(context);
            e.printStackTrace();
        }
    }

    // Static method to show the progress dialog
    public static void showProgress(Context context, String msg, boolean cancellable) {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                // While a dialog is showing, only the message changes and this call's cancellable
                // flag is ignored. A null msg shows as "null".
                progressDialog.setMessage("" + msg);
            } else {
                showProgressInternal(context, msg, cancellable);
            }
        } catch (Exception | Error e) {
            // Any failure, including an Error, drops the shared dialog so the next call starts
            // over.
            dismissProgress(context);
            e.printStackTrace();
        }
    }

    // Internal method to show the progress dialog
    private static void showProgressInternal(Context context, String msg, boolean cancellable) {
        try {
            // A dialog that exists but is not showing is replaced by one built with this call's
            // context.
            if (progressDialog == null || !progressDialog.isShowing()) {
                progressDialog = new ProgressDialog(context);
            }
            progressDialog.setCancelable(cancellable);
            progressDialog.setMessage("" + msg);
            progressDialog.show();
        } catch (Exception | Error e) {
            dismissProgress(context);
            e.printStackTrace();
        }
    }
}
