/*
 * Backs a list view of downloaded items. getView binds each DownloadInfo to a recycled row through
 * a ViewHolder, choosing icons, thumbnail and an extra label by the item's status code, and starts
 * background tasks that receive the adapter's caches. A row click either opens the item or, when
 * the fragment's selectMode is nonzero, toggles the item's playable flag, which serves as its
 * selection mark. A long press marks the item and asks the fragment to enter select mode. The menu
 * button opens a bottom sheet of actions built by showOptionsSheet, and the adapter removes
 * entries from the shared items list directly.
 */
package unnamed;

import com.bumptech.glide.Glide;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class FileListAdapter extends BaseAdapter {

    /**
     * Drawables keyed by file path and held weakly, so the system may reclaim them. A cleared
     * entry makes getView start a new DrawableLoadTask, which is handed this map.
     */
    private HashMap<String, WeakReference<Drawable>> drawableCache = new HashMap<>();
    /**
     * Album metadata keyed by file path; getView reads it for status-4 rows, and it is handed to
     * MetadataLoadTask and the rename dialog.
     */
    private HashMap<String, AlbumInfo> thumbnailCache = new HashMap<>();

    /**
     * The caller's list itself, not a copy, so discardItem's removals change the caller's list
     * too.
     */
    private ArrayList<DownloadInfo> items;
    private Activity activity;

    /**
     * Only one options sheet is kept; showOptionsSheet cancels a showing one before building the
     * next.
     */
    private BottomSheetDialog bottomSheetDialog;

    private DownloadListFragment fragment;

    public FileListAdapter(DownloadListFragment fragment, ArrayList<DownloadInfo> items) {
        this.fragment = fragment;
        activity = fragment.getActivity();
        this.items = items;
    }

    /**
     * An existing file is opened with the whole list passed along. A missing file means the entry
     * is stale, so it is discarded, either right away when checkPermission returns true or later
     * from the callback's onGranted.
     */
    private void openItem(final DownloadInfo item) {
        if (item.getFile(activity).exists()) {
            DownloadActions.openFile(activity, item, items);
            notifyDataSetChanged();
        } else {
            if (PermissionRequest.checkPermission(activity, new PermissionRequest.Callback() {
                public void onGranted() {
                    discardItem(item);
                }
            })) {
                discardItem(item);
            }
        }
    }

    /**
     * The row is removed and the list refreshed first; then the download task is cancelled, the
     * status set to 1 and the stored entry cleared.
     */
    private void discardItem(DownloadInfo item) {
        ToastUtils.show(activity, activity.getString(AppStrings.removedToast), Toast.LENGTH_LONG);
        items.remove(item);
        notifyDataSetChanged();
        DownloadManager.getInstance().cancelTask(activity, item.getTaskId());
        item.setStatus(1);
        DownloadActions.clearEntry(activity, item);
    }

    private void confirmDelete(final DownloadInfo item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(AppStrings.deleteTitle));
        builder.setNegativeButton(activity.getString(AppStrings.cancel), null);
        // Only the positive button deletes; the negative button has no listener and just closes
        // the dialog.
        builder.setPositiveButton(activity.getString(AppStrings.delete), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                DownloadActions.deleteFile(activity, item);
            }
        });
        DialogUtils3.createDialog(activity, builder);
    }

    private void showOptionsSheet(final DownloadInfo item) {
        // A failure while cancelling the old sheet is printed and ignored, so the new sheet is
        // still built.
        try {
            if (bottomSheetDialog != null && bottomSheetDialog.isShowing()) {
                bottomSheetDialog.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        bottomSheetDialog = new BottomSheetDialog(activity);
        View view = View.inflate(activity, AppLayouts.bottomSheetLayout, null);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                int id = v.getId();
                if (id == AppIds.shareButton) {
                    DownloadReporter.recordEvent(activity, "finished", "click_share");
                    DownloadListHelper.getInstance().share(activity, item);
                } else if (id == AppIds.renameButton) {
                    DownloadReporter.recordEvent(activity, "finished", "rename");
                    FilePairCallback callback;
                    // A rename callback is supplied only for statuses 2 and 4; it renames the
                    // source path to the destination through DownloadListHelper and does nothing
                    // if either file is null. Other statuses get a null callback.
                    if (item.getStatus() == 2
                            || item.getStatus() == 4) {
                        callback = new FilePairCallback() {
                            public void onFilePair(File src, File dest) {
                                if (src == null || dest == null) return;
                                DownloadListHelper.getInstance().renameFile(src.getPath(), dest.getPath());
                            }
                        };
                    } else {
                        callback = null;
                    }
                    DownloadFiles.showRenameDialog(
                            activity,
                            item,
                            activity.getString(AppStrings.renameTitle),
                            activity.getString(AppStrings.renameHint),
                            FileListAdapter.this,
                            thumbnailCache,
                            callback
                    );
                } else if (id == AppIds.websiteButton) {
                    DownloadReporter.recordEvent(activity, "finished", "go_to_website");
                    DownloadActions.openWebsite(activity, item.getPageUrl());
                } else if (id == AppIds.locationButton) {
                    DownloadListHelper.getInstance().showLocation(activity, item);
                    DownloadReporter.recordEvent(activity, "finished", "download_location");
                } else if (id == AppIds.deleteButton) {
                    DownloadReporter.recordEvent(activity, "finished", "delete");
                    confirmDelete(item);
                }
                // Every click on a wired child dismisses the sheet after its action, including ids
                // that match no branch.
                bottomSheetDialog.dismiss();
            }
        };
        // Only children tagged "true" act as option buttons
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            Object tag = child.getTag();
            // Only direct children of the sheet's root are checked, and a non-null tag must be a
            // String or the cast throws ClassCastException.
            if (tag != null && TextUtils.equals((String) tag, "true")) {
                child.setOnClickListener(onClickListener);
            }
        }
        TextView textView = view.findViewById(AppIds.sheetTitle);
        textView.setText(item.getPlainContent());
        boolean nonRenamable = TextUtils.isEmpty(item.getContent());
        // The rename button is shown only when getContent() is empty.
        view.findViewById(AppIds.renameButton).setVisibility(nonRenamable ? View.VISIBLE : View.GONE);
        boolean hasUrl = !TextUtils.isEmpty(item.getPageUrl());
        view.findViewById(AppIds.websiteButton).setVisibility(hasUrl ? View.VISIBLE : View.GONE);
        // Share is hidden for files whose lowercased directory contains "android/data/" plus the
        // package name, as in "/storage/emulated/0/Android/data/<package>/files".
        boolean notInCache = !item.getDirectory().toLowerCase().contains("android/data/" + activity.getPackageName());
        view.findViewById(AppIds.shareButton).setVisibility(notInCache ? View.VISIBLE : View.GONE);

        DownloadListHelper.getInstance().bindSheet(view, item);

        bottomSheetDialog.setContentView(view);
        // After setContentView, the content's parent is the sheet container; BottomSheetDialog
        // gives it CoordinatorLayout params, which the cast below relies on.
        View bottomSheet = (View) view.getParent();
        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
        // measure(0, 0) passes UNSPECIFIED specs, so the measured height is the content's full
        // height. Using it as the peek height and expanding the sheet shows all options at once.
        view.measure(0, 0);
        behavior.setPeekHeight(view.getMeasuredHeight());
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        CoordinatorLayout.LayoutParams coordinatorLayoutParams = (CoordinatorLayout.LayoutParams) bottomSheet.getLayoutParams();
        coordinatorLayoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        bottomSheet.setLayoutParams(coordinatorLayoutParams);
        bottomSheetDialog.show();
    }

    public int getCount() {
        return items.size();
    }

    /**
     * Always returns null; rows are bound from items by position in getView.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        // IDs are positions, so they shift when items are removed.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled view is reused only if it carries a ViewHolder tag. Otherwise a fresh row is
        // inflated and its child views are looked up once.
        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(activity).inflate(AppLayouts.itemLayout, null);

            holder = new ViewHolder();
            holder.primaryContainer = convertView.findViewById(AppIds.primaryContainer);
            holder.secondaryContainer = convertView.findViewById(AppIds.secondaryContainer);
            holder.thumbnail = convertView.findViewById(AppIds.thumbnail);
            holder.typeIcon = convertView.findViewById(AppIds.typeIcon);
            holder.statusLabel = convertView.findViewById(AppIds.statusLabel);
            holder.typeIconBadge = convertView.findViewById(AppIds.typeIconBadge);
            holder.titleLabel = convertView.findViewById(AppIds.titleLabel);
            holder.checkBox = convertView.findViewById(AppIds.checkBox);
            holder.menuButton = convertView.findViewById(AppIds.menuButton);
            holder.sizeLabel = convertView.findViewById(AppIds.sizeLabel);
            holder.divider = convertView.findViewById(AppIds.divider);

            convertView.setTag(holder);
        }

        final DownloadInfo item = items.get(position);
        holder.titleLabel.setText(item.getPlainContent());
        if (item.isHaveView()) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        // A missing size is read from the file on disk and stored on the item, so later binds skip
        // the disk. If the size stays zero or negative, for example when the file is gone, the
        // size label is hidden.
        if (item.getFileSize() <= 0 && item.getFile(activity).exists()) {
            item.setFileSize(item.getFile(activity).length());
        }
        if (item.getFileSize() <= 0) {
            holder.sizeLabel.setVisibility(View.GONE);
        } else {
            holder.sizeLabel.setVisibility(View.VISIBLE);
            holder.sizeLabel.setText(Formatter.formatFileSize(activity, item.getFileSize()));
        }

        // The thumbnail and status label are reset first because rows are recycled. Without this,
        // a row could keep the previous item's image or label, since only some cases below set the
        // label again.
        holder.thumbnail.setVisibility(View.INVISIBLE);
        holder.statusLabel.setVisibility(View.GONE);

        switch (item.getStatus()) {
            case 2: {
                holder.typeIcon.setImageResource(AppIcons.finishedIcon);
                holder.typeIconBadge.setImageResource(AppIcons.finishedBadge);
                // The video thumbnail URL is preferred; when it is empty, Glide loads the file
                // itself.
                Glide.with(activity).load(TextUtils.isEmpty(item.getVideoThumbnail()) ? item.getFile(activity) : item.getVideoThumbnail()).into(holder.thumbnail);
                // A length of zero means no duration is stored. If the file exists, the label is
                // tagged with the file path and MediaDurationTask is started with the label and
                // item; a missing file leaves the label hidden.
                if (item.getVideoLength() == 0) {
                    if (item.getFile(activity).exists()) {
                        holder.statusLabel.setTag(item.getFilePath(activity));
                        new MediaDurationTask(activity, holder.statusLabel, item).execute();
                    }
                } else {
                    holder.statusLabel.setVisibility(View.VISIBLE);
                    holder.statusLabel.setText(AppUtils.formatDuration(item.getVideoLength()));
                }
                break;
            }
            case 3: {
                holder.typeIcon.setImageResource(AppIcons.pendingIcon);
                holder.typeIconBadge.setImageResource(AppIcons.pendingIcon);
                // A pending item shows the local file if it exists; otherwise whatever getJson()
                // returns is given to Glide.
                Glide.with(activity).load(item.getFile(activity).exists() ? item.getFile(activity) : item.getJson()).into(holder.thumbnail);
                break;
            }
            case 4: {
                holder.typeIcon.setImageResource(AppIcons.albumIcon);
                holder.typeIconBadge.setImageResource(AppIcons.albumBadge);
                AlbumInfo cachedInfo = thumbnailCache.get(item.getFilePath(activity));
                // Cached metadata supplies the title, album art and artist, each only when
                // present. Without a cache entry, the file name is shown; if the file exists, the
                // title is tagged with its path and MetadataLoadTask is started with the views,
                // the path and the cache.
                if (cachedInfo != null) {
                    if (!TextUtils.isEmpty(cachedInfo.getName())) {
                        holder.titleLabel.setText(cachedInfo.getName());
                    }
                    Glide.with(activity).load(cachedInfo.getAlbumArtUri()).into(holder.thumbnail);
                    if (!TextUtils.isEmpty(cachedInfo.getArtist())) {
                        holder.statusLabel.setVisibility(View.VISIBLE);
                        holder.statusLabel.setText(cachedInfo.getArtist());
                    }
                } else {
                    holder.titleLabel.setText(item.getFileName());
                    if (item.getFile(activity).exists()) {
                        holder.titleLabel.setTag(item.getFilePath(activity));
                        new MetadataLoadTask(activity, holder.thumbnail, holder.titleLabel, holder.statusLabel, item.getFilePath(activity), thumbnailCache).execute();
                    }
                }
                break;
            }
            case 5: {
                holder.typeIcon.setImageResource(AppIcons.drawableIcon);
                holder.typeIconBadge.setImageResource(AppIcons.drawableIcon);
                WeakReference<Drawable> drawableReference = drawableCache.get(item.getFilePath(activity));
                // The weak reference may have been cleared, which is treated like a cache miss.
                Drawable drawable = drawableReference != null ? drawableReference.get() : null;
                if (drawable != null) {
                    holder.typeIcon.setImageDrawable(drawable);
                } else {
                    if (item.getFile(activity).exists()) {
                        holder.secondaryContainer.setTag(item.getFilePath(activity));
                        new DrawableLoadTask(activity, holder.typeIcon, holder.secondaryContainer, item.getFilePath(activity), drawableCache).execute();
                    }
                }
                break;
            }
            case 6:
                holder.typeIcon.setImageResource(AppIcons.archiveIcon);
                holder.typeIconBadge.setImageResource(AppIcons.archiveIcon);
                break;
            case 7:
                holder.typeIcon.setImageResource(AppIcons.docIcon);
                holder.typeIconBadge.setImageResource(AppIcons.docIcon);
                break;
            default:
                holder.typeIcon.setImageResource(AppIcons.defaultIcon);
                holder.typeIconBadge.setImageResource(AppIcons.defaultIcon);
                break;
        }

        // Select mode 0 shows the menu button; any other value shows a checkbox whose state is the
        // item's playable flag.
        int selectType = fragment.selectMode;
        if (selectType == 0) {
            holder.menuButton.setVisibility(View.VISIBLE);
            holder.checkBox.setVisibility(View.INVISIBLE);
        } else {
            holder.menuButton.setVisibility(View.INVISIBLE);
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setChecked(item.isPlayable());
        }

        // Listeners are set again on every bind so they capture this position's item, not an item
        // bound earlier to the recycled row.
        holder.menuButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showOptionsSheet(item);
            }
        });
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                item.setPlayable(!item.isPlayable());
                fragment.updateSelectionTitle(true);
                notifyDataSetChanged();
            }
        });
        holder.primaryContainer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The mode is read at click time, so a row bound before select mode began still
                // toggles selection.
                int action = fragment.selectMode;
                if (action == 0) {
                    DownloadReporter.recordEvent(activity, "finished", "click_play");
                    openItem(item);
                } else {
                    item.setPlayable(!item.isPlayable());
                    fragment.updateSelectionTitle(true);
                    notifyDataSetChanged();
                }
            }
        });
        holder.primaryContainer.setOnLongClickListener(new View.OnLongClickListener() {
            // Marks the pressed item before entering select mode; returning true consumes the
            // press, so no click follows.
            public boolean onLongClick(View v) {
                DownloadReporter.recordEvent(activity, "finished", "long_press");
                item.setPlayable(true);
                fragment.enterSelectMode();
                return true;
            }
        });
        return convertView;
    }

    /**
     * Holds a row's child views so findViewById runs only once per inflated row; it is stored as
     * the row's tag.
     */
    private class ViewHolder {
        RelativeLayout primaryContainer;
        RelativeLayout secondaryContainer;
        ImageView thumbnail;
        ImageView typeIcon;
        TextView statusLabel;
        ImageView typeIconBadge;
        TextView titleLabel;
        CheckBox checkBox;
        ImageView menuButton;
        TextView sizeLabel;
        View divider;
    }
}
