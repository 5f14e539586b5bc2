/*
 * Base list row for a download entry; subclasses supply the child views, the status-specific
 * layout and the strings. bindItem fills in size or duration, thumbnail and info view, and splits
 * the file name into baseName and extension. showRenameDialog edits baseName, and applyRename
 * builds the new name in the download directory, refuses it if a file, a sibling entry, a cached
 * task or a download already uses it, and otherwise updates the label and the item and closes the
 * dialog. siblings, set at bind time, is the list searched for duplicate names.
 */
package android.supprot.design.widgit.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.google.android.material.textfield.TextInputLayout;

import java.io.File;
import java.util.ArrayList;

import maxplayer.mediaplayer.videoplayer.R;
import unnamed.AppUtils;
import unnamed.DialogHelper;
import unnamed.DialogUtils3;
import unnamed.DownloadFiles;
import unnamed.DownloadManager;
import unnamed.DownloadInfo;
import unnamed.MediaTaskCache;
import unnamed.PathUtils;
import unnamed.ReportTypes;
import unnamed.StorageUtils;
import unnamed.ToastUtils;

public abstract class FileItemView extends LinearLayout {


    protected ImageView iconView;
    protected TextView sizeView;
    protected TextView dateView;
    protected TextView nameView;
    protected Context context;
    protected ImageView shareView;
    protected ImageView badgeView;
    protected boolean showThumbnail;
    protected String baseName;
    protected String extension;
    public DownloadInfo item;
    protected View infoView;
    protected View rootView;
    public ArrayList<DownloadInfo> siblings;

    public FileItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // loadAttributes runs before this.context is assigned and before any subclass field
        // initialisers, so implementations must rely only on attrs and getContext.
        loadAttributes(attrs);
        loadThumbnailFlag(context, attrs);
        this.context = context;
    }

    abstract protected void loadAttributes(AttributeSet attrs);

    abstract protected String getInUseStr();
    /**
     * Exact, case-sensitive match against each sibling's file name; a null or empty list never
     * clashes.
     */
    private boolean hasName(String name){
        if(siblings != null && !siblings.isEmpty()){
            for (int i = 0; i < siblings.size(); i++) {
                DownloadInfo sibling = siblings.get(i);
                if(sibling.getFileName().equals(name)){
                    return true;
                }
            }
        }
        return false;
    }
    protected boolean applyRename(EditText editText, Dialog dialog) {

        String newBaseName = DownloadFiles.sanitizeFileName(editText.getText().toString().trim());
        // overly long names keep only their last 25 characters
        if(newBaseName.length() > 50){
            newBaseName = newBaseName.substring(newBaseName.length() - 25, newBaseName.length());
        }
        // The stored extension is put back, e.g. typing "holiday" while renaming "clip.mp4" checks
        // for "holiday.mp4".
        File newFile = new File(StorageUtils.getDownloadDir(getContext()), newBaseName + extension);
        // The same path in the form returned by PathUtils.toCanonical is checked too, so a name
        // that resolves to an existing file through that form is refused.
        File alternateFile = new File(PathUtils.toCanonical(newFile.getAbsolutePath()));
        if(newFile.exists()
                || alternateFile.exists()
                || hasName(newFile.getName())
                || MediaTaskCache.getInstance().hasEntryWithTag(newFile.getName())
                || DownloadManager.getInstance().isInUse(getContext(), newFile.getName())){
            // On refusal nothing changes and the dialog stays open; the OK button then shows the
            // in-use message.
            return false;
        }
        baseName = newBaseName;
        nameView.setText(newBaseName);
        // The dialog may be null or already hidden; the rename is applied either way.
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
        if(item != null){
            // Without a bound item only the label and baseName change.
            item.setFileName(baseName + extension);
        }
        return true;
    }

    protected void loadThumbnailFlag(Context context, AttributeSet attrs) {
        try {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FileItemView);
            // Absent attribute gives false; if reading fails, showThumbnail keeps its field
            // default of false.
            showThumbnail = a.getBoolean(R.styleable.FileItemView_showThumbnail, false);
            a.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    abstract protected String getLoadingStr();

    abstract protected String getRenameStr();

    public void bind(DownloadInfo item, ArrayList<DownloadInfo> siblings) {
        // This entry point always passes true, so rows bound this way show duration and thumbnail
        // instead of the size.
        bindItem(item, siblings, true);
    }

    public void bindItem(DownloadInfo item, ArrayList<DownloadInfo> siblings, boolean allowLoadImage) {
        this.siblings = siblings;
        this.item = item;
        setItemType(item.getStatus(), allowLoadImage);
        if(allowLoadImage){
            sizeView.setVisibility(View.GONE);
            // Duration shows only for a positive length; zero or negative hides the date view.
            if (item.getVideoLength() > 0) {
                dateView.setVisibility(View.VISIBLE);
                dateView.setText(AppUtils.formatDuration(item.getVideoLength()));
            } else {
                dateView.setVisibility(View.GONE);
            }
            shareView.setVisibility(View.GONE);
        }else{
            // Negative size shows the loading text, positive a size from Formatter.formatFileSize,
            // and zero an empty label.
            if (item.getFileSize() < 0) {
                sizeView.setText(getLoadingStr());
            } else if (item.getFileSize() > 0) {
                sizeView.setText(Formatter.formatFileSize(context, item.getFileSize()));
            } else {
                sizeView.setText("");
            }
            sizeView.setVisibility(View.VISIBLE);
            dateView.setVisibility(View.GONE);
        }
        if (allowLoadImage) {
            // The thumbnail loads only when there is an icon view and a non-empty thumbnail
            // string.
            if(iconView != null && getContext() != null && !TextUtils.isEmpty(item.getVideoThumbnail())){
                Glide.with(getContext()).load(item.getVideoThumbnail()).into(iconView);
            }
            infoView.setVisibility(View.GONE);
        } else {
            // Only statuses 2 and 3 load an image here, 2 from the thumbnail and 3 from getJson;
            // for any other status the icon is left as setItemType set it.
            switch (item.getStatus()) {

                case 2:
                    Glide.with(getContext()).load(item.getVideoThumbnail()).into(iconView);
                    break;

                case 3:
                    Glide.with(getContext()).load(item.getJson()).into(iconView);
                    break;
            }
            // The info view is shown only for items that are not resumable.
            infoView.setVisibility(item.isResumable() ? View.GONE : View.VISIBLE);
        }
        // Splits at the last dot only if that dot is neither first nor last: "clip.mp4" gives
        // "clip" and ".mp4", but ".mp4" and "clip." are not split. Without a split, the full name
        // becomes the base name only when a title exists, and the extension is empty. Otherwise
        // both are empty.
        extension = "";
        baseName = "";
        int lastInd = item.getFileName().lastIndexOf('.');
        if (lastInd > 0 && lastInd + 1 < item.getFileName().length()) {
            extension = item.getFileName().substring(lastInd);
            baseName = item.getFileName().substring(0, lastInd);
        } else if (!TextUtils.isEmpty(item.getTitle())) {
            baseName = item.getFileName();
        }
        // An empty baseName leaves the label's previous text in place.
        if (nameView != null && !TextUtils.isEmpty(baseName)) {
            nameView.setText(baseName);
        }
    }

    abstract protected void setItemType(int status, boolean allowLoadingImg);

    protected void showRenameDialog() {
        // The positive button gets a null listener here and its own click listener below, so a tap
        // does not close the dialog by itself; it closes only when applyRename succeeds.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                .setTitle(getRenameStr())
                .setView(R.layout.dialog_rename)
                .setPositiveButton(getRenameStr(), null)
                .setNegativeButton(getContext().getString(ReportTypes.cancel), null);
        // The lookups below need the dialog's content and buttons to exist, as returned by
        // DialogUtils3.createDialog.
        final AlertDialog dialog = DialogUtils3.createDialog(context, builder);
        final TextInputLayout textInputLayout = dialog.findViewById(R.id.filename_input_layout);
        final EditText editText = textInputLayout.findViewById(R.id.filename_edit_text);
        editText.setText(baseName);
        AppUtils.showKeyboard(getContext(), editText);
        final Button okBtn = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // Off until the trimmed text is non-empty and differs from the current baseName.
        okBtn.setEnabled(false);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit clears any error shown earlier.
                textInputLayout.setError(null);
                textInputLayout.setErrorEnabled(false);
                String text = s.toString().trim();
                okBtn.setEnabled(!TextUtils.isEmpty(text) && !TextUtils.equals(text, baseName));
            }
        });
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && dialog.getWindow() != null) {
                    // Keeps the soft keyboard shown while the field has focus.
                    dialog.getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                editText.requestFocus();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Hides the keyboard however the dialog was closed, whether by OK, Cancel or back.
                InputMethodManager imm =
                        (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        });
        okBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!applyRename(editText, dialog)){
                    ToastUtils.show(getContext(), getInUseStr(), Toast.LENGTH_SHORT);
                }
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The IME Go action tries the rename directly; it reports the key as handled only
                // on success and, unlike the OK button, shows no message on failure.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    return applyRename(editText, dialog);
                }
                return false;
            }
        });
    }
}
