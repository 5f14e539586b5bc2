/*
 * Forwards a dialog's cancel event to its DialogHost by calling handleCancel, ignoring which
 * dialog was cancelled.
 */
package unnamed;

import android.content.DialogInterface;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {

    public final DialogHost owner;

    public DialogCancelListener(DialogHost owner) {
        this.owner = owner;
    }

    @Override
    public final void onCancel(DialogInterface di) {
        this.owner.handleCancel();
    }
}
