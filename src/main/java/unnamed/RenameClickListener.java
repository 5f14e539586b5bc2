/*
 * Handles the rename dialog's OK button. It builds a new HistoryItem from the two fields' current
 * text and runs RenameTask on TaskExecutor, which updates the entry stored under the original
 * item's URL.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;

import b.c.activity.ChromeActivity;

class RenameClickListener implements DialogInterface.OnClickListener {
    final EditText titleInput;
    final EditText urlInput;
    final ChromeActivity activity;
    final HistoryItem item;

    RenameClickListener(EditText titleInput, EditText urlInput, ChromeActivity activity, HistoryItem item) {
        this.titleInput = titleInput;
        this.urlInput = urlInput;
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A separate item is built so the original item keeps its old URL, which RenameTask uses
        // to find the stored entry.
        final HistoryItem updated = new HistoryItem();
        updated.setTitle(titleInput.getText().toString());
        updated.setUrl(urlInput.getText().toString());
        TaskExecutor.getInstance().execute(new RenameTask(this, updated));
    }
}
