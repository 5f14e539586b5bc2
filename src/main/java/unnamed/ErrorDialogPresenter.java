/*
 * Builds an AlertDialog for an error message from ReportTypes string resources, with the error
 * text formatted into one of them, and hands the builder to DialogUtils3. The button listener and
 * the cancel listener both finish the hosting Activity when the context is one, so dismissing the
 * dialog either way closes the screen.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public class ErrorDialogPresenter {
    public boolean showErrorDialog(final Context context, String error) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.s(context.getString(ReportTypes.E));
            // The error string is passed to getString as a format argument.
            builder.h(context.getString(ReportTypes.y, error));
            builder.n(ReportTypes.c, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // A context that is not an Activity is left alone, so the dialog closes
                    // without ending anything.
                    if (context instanceof Activity) {
                        Activity activity = (Activity) context;
                        activity.finish();
                    }
                }
            });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    if (context instanceof Activity) {
                        Activity activity = (Activity) context;
                        activity.finish();
                    }
                }
            });
            DialogUtils3.createDialog(context, builder);


            // true only means no exception was thrown while building; any exception is printed and
            // false is returned.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
