/*
 * Renames one file or directory through a dialog and reports the outcome to a RenameCallback. The
 * constructor splits the name, so the dialog edits only the base name and the extension is kept.
 * Submitting validates the name, sets newPath and starts performRename. That method tries a direct
 * rename, a MediaStore update and a document-tree rename in turn on a background thread, then
 * posts the result to the main thread. A first failure from the dialog records savedPath and
 * reports onMoved; startPermissionRequest then builds a DocumentTreeHelper from savedPath, whose
 * result comes back through onActivityResult and the PermissionCallback methods, and a grant
 * retries once with any failure reported directly.
 */
package unnamed;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import java.io.File;
import java.util.regex.Pattern;

import maxplayer.mediaplayer.videoplayer.R;

public class PendingPicker implements DocumentTreeHelper.PermissionCallback {

    private static final Pattern INVALID_NAME_PATTERN = Pattern.compile(StringDecoder.decode("", ""));
    /**
     * Path of the item being renamed; set once in the constructor.
     */
    private String filePath;
    /**
     * Set only by a successful validateName, and performRename reads it, so validation must run
     * first.
     */
    private String newPath;
    /**
     * Not read here; it is only passed back in onRenamed.
     */
    private Object payload;
    private String baseName;
    /**
     * Stays empty for directories and for names with no usable dot.
     */
    private String extension = "";
    private String parentDir;
    private DocumentTreeHelper resultHelper;
    /**
     * True for the attempt started from the dialog and false for the retry after a grant; it
     * decides whether a failure goes to onMoved or to onFailure.
     */
    private boolean isMove;
    private RenameCallback callback;
    /**
     * Set when the first attempt fails, and taken by the DocumentTreeHelper the first time
     * startPermissionRequest runs.
     */
    private String savedPath;

    public PendingPicker(String filePath, Object payload, RenameCallback callback) {
        this.callback = callback;
        this.filePath = filePath;
        this.payload = payload;
        splitName();
    }

    /**
     * Returns an error message, or null on success with newPath set as a side effect. The
     * extension is appended before the existence check: for input holiday and extension .mp4, the
     * checked file is holiday.mp4 in the same parent directory.
     */
    private String validateName(String input) {
        if (INVALID_NAME_PATTERN.matcher(input).find()) {
            return ApplicationState.getAppContext().getString(R.string.wl, StringDecoder.decode("", ""));
        }
        File newFile = new File(parentDir, input + extension);
        if (newFile.exists()) return ApplicationState.getAppContext().getString(R.string.wk);
        newPath = newFile.getAbsolutePath();
        return null;
    }

    /**
     * Returns true only when the rename was started and the dialog dismissed; a host that is no
     * longer alive gets neither an error nor a rename.
     */
    private boolean checkAndSubmit(TextInputLayout tilLayout, ActivityHost baseFragment2, EditText editText, Dialog dialog) {
        if (!baseFragment2.isAlive()) return false;
        String error = validateName(editText.getText().toString().trim());
        if (error == null) {
            performRename(true);
            dialog.dismiss();
            return true;
        }
        tilLayout.setErrorEnabled(true);
        tilLayout.setError(error);
        return false;
    }

    private void performRename(boolean check) {
        isMove = check;
        callback.onStart();
        // File work runs off the main thread; every callback after onStart is posted back to the
        // main thread.
        new Thread() {
            @Override
            public void run() {
                File sourceFile = new File(filePath);
                File targetFile = new File(newPath);
                boolean isDir = sourceFile.isDirectory();
                // Short-circuit order: the MediaStore and document-tree attempts run only if the
                // earlier ones fail.
                if (sourceFile.renameTo(targetFile) || renameViaMediaStore(sourceFile, targetFile) ||
                        StorageAccessHelper.renameDocument(ApplicationState.getAppContext(), sourceFile, targetFile.getName())) {
                    ApplicationState.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onRenamed(filePath, newPath, payload);
                        }
                    });
                } else {
                    if (isMove) {
                        savedPath = filePath;
                        ApplicationState.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onMoved();
                            }
                        });
                    } else {
                        ApplicationState.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure();
                            }
                        });
                    }
                }
            }
        }.start();

    }

    /**
     * Example: clip.mp4 gives clip and .mp4. .hidden (dot at index 0) and name. (dot last) stay
     * whole with no extension, and a directory keeps its whole name.
     */
    private void splitName() {
        File file = new File(filePath);
        baseName = file.getName();
        parentDir = file.getParent();
        boolean isDirectory = file.isDirectory();
        if (isDirectory) return;
        int dotIndex = baseName.lastIndexOf('.');
        if (dotIndex > 0 && dotIndex + 1 < baseName.length()) {
            extension = baseName.substring(dotIndex);
            baseName = baseName.substring(0, dotIndex);
        }
    }

    /**
     * Works only from API 30 and updates the name column of the media entry found for src. A zero
     * row count still counts as success if the target now exists, and any exception, including one
     * from the lookup, gives false.
     */
    private boolean renameViaMediaStore(File src, File target) {
        if (Build.VERSION.SDK_INT < 30) return false;
        try {
            Uri uri = MediaFiles.findMediaUri(ApplicationState.getInstance(), src.getPath());
            ContentValues values = new ContentValues();
            values.put(StringDecoder.decode("", ""), target.getName());
            int updated = ApplicationState.getAppContext().getContentResolver().update(uri, values, null, null);
            return updated > 0 || target.exists();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Retry after access is granted. isMove is false here, so a second failure calls onFailure
     * instead of going back to onMoved.
     */
    @Override
    public void onGranted() {
        performRename(false);
    }

    @Override
    public void onCancelled() {
        callback.onFailure();
    }

    @Override
    public void onDenied() {
        callback.onFailure();
    }

    /**
     * Ignored until startPermissionRequest has created the helper.
     */
    public void onActivityResult(int requestCode, Intent data) {
        if (resultHelper != null) {
            resultHelper.onPermissionResult(requestCode, data);
        }
    }

    /**
     * The helper is made only once, so later calls reuse the savedPath it was built with.
     */
    public void startPermissionRequest(ActivityHost host, int requestCode) {
        if (resultHelper == null) {
            resultHelper = new DocumentTreeHelper(this, savedPath);
        }
        resultHelper.showPermissionDialog(host, requestCode);
    }

    /**
     * Both buttons get null listeners at build time. The positive button starts disabled and is
     * enabled only while the trimmed text is non-empty and differs from the current base name.
     */
    public void showRenameDialog(final ActivityHost fragment) {
        final androidx.appcompat.app.AlertDialog dialog = new androidx.appcompat.app.AlertDialog.Builder(fragment.getContext())
                .setView(R.layout.ge)
                .setPositiveButton(R.string.wi, null)
                .setNegativeButton(R.string.cm, null)
                .show();

        final TextInputLayout layout = dialog.findViewById(R.id.a73);
        final EditText editText = layout.findViewById(R.id.lg);
        editText.setText(baseName);

        final Button positiveBtn = dialog.getButton(Dialog.BUTTON_POSITIVE);
        positiveBtn.setEnabled(false);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence cs, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable edit) {
                layout.setError(null);
                layout.setErrorEnabled(false);
                String inputValue = edit.toString().trim();
                positiveBtn.setEnabled(!TextUtils.isEmpty(inputValue) && !TextUtils.equals(inputValue, baseName));
            }
        });

        // 100 ms after the field gains focus, this passes true to DialogHelper.setKeyboardVisible;
        // the dismiss listener below passes false.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    editText.postDelayed(() -> hideSoftInput(editText), 100L);
                }
            }

            private static void hideSoftInput(EditText editText) {
                DialogHelper.setKeyboardVisible(editText, true);
            }
        });
        editText.requestFocus();

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                DialogHelper.setKeyboardVisible(editText, false);
            }
        });

        // Setting the listener on the shown dialog's button replaces the default dismiss-on-click,
        // so an invalid name keeps the dialog open with its error showing.
        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAndSubmit(layout, fragment, editText, dialog);
            }
        });
        // Action id 2 is EditorInfo.IME_ACTION_GO. Other actions and failed checks return false,
        // so the key is not consumed.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
                return actionId == 2 && checkAndSubmit(layout, fragment, editText, dialog);
            }
        });

    }

    /**
     * onRenamed receives the path given to the constructor, the new absolute path and the
     * untouched payload; onMoved is sent after the first dialog attempt fails.
     */
    public interface RenameCallback {
        void onStart();

        void onMoved();

        void onRenamed(String originalPath, String renamedPath, Object payload);

        void onFailure();
    }

}
