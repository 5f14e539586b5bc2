/*
 * A list row for a downloaded item that shows a type badge, a size or duration, a preview image
 * and the file name without its extension; tapping the name or the info view calls
 * showRenameDialog. loadAttributes inflates the layout and fills the inherited view fields, and
 * bindItem later reads them. bindItem stores the item and its sibling list in inherited fields,
 * calls setItemType to pick icons from the status code, and then fills the text, preview and info
 * visibility. It also leaves baseName and extension set for the inherited code that uses them.
 */
package b.c.hd.view;

import android.content.Context;
import android.supprot.design.widgit.view.FileItemView;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.view.View;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import unnamed.AppIcons;
import unnamed.AppIds;
import unnamed.AppLayouts;
import unnamed.AppStrings;
import unnamed.AppUtils;
import unnamed.DownloadInfo;

public class DrawerRenameView extends FileItemView {

    // Constructors
    public DrawerRenameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Initializers
    @Override
    public void loadAttributes(AttributeSet attrs) {
        // Without a context nothing is inflated, and the view fields keep whatever values they
        // already had.
        if (getContext() != null) {
            // Inflating into this view makes the findViewById calls below resolve inside the row's
            // own layout.
            inflate(getContext(), AppLayouts.drawer_rename_view, this);

            // Assign views
            rootView = findViewById(AppIds.item_root);
            iconView = findViewById(AppIds.item_icon);
            badgeView = findViewById(AppIds.item_badge);
            dateView = findViewById(AppIds.item_duration);
            sizeView = findViewById(AppIds.item_size);
            nameView = findViewById(AppIds.item_name);
            shareView = findViewById(AppIds.item_share);
            infoView = findViewById(AppIds.item_info);

            // User interactions
            infoView.setOnClickListener(this::onContainerClick);
            nameView.setOnClickListener(this::onNameClick);
        }
    }

    private void onContainerClick(View view) {
        showRenameDialog();
    }

    private void onNameClick(View view) {
        showRenameDialog();
    }

    @Override
    public void bindItem(DownloadInfo item, ArrayList<DownloadInfo> itemList, boolean searchMode) {
        siblings = itemList;
        this.item = item;

        // Icons are set from the status before any text, and searchMode is passed along unchanged.
        setItemType(item.getStatus(), searchMode);

        // In search mode the duration appears only for a positive video length, and the size is
        // always hidden.
        if (searchMode) {
            if (item.getVideoLength() > 0) {
                dateView.setVisibility(View.VISIBLE);
                dateView.setText(AppUtils.formatDuration(item.getVideoLength()));
            } else
                dateView.setVisibility(View.GONE);

            sizeView.setVisibility(View.GONE);
        } else {
            long fileSize = item.getFileSize();
            String sizeTitle;
            // A negative size shows the loading text, a positive one a readable size such as "2.00
            // MB" from the platform formatter, and zero an empty string.
            if (fileSize < 0)
                sizeTitle = getLoadingStr();
            else if (fileSize > 0)
                sizeTitle = Formatter.formatFileSize(context, fileSize);
            else
                sizeTitle = "";

            sizeView.setText(sizeTitle);

            sizeView.setVisibility(View.VISIBLE);
            dateView.setVisibility(View.GONE);
        }

        // In search mode the preview loads only from a non-empty thumbnail. Otherwise status 3
        // loads from getJson and status 2 from the thumbnail, and any other status leaves iconView
        // untouched.
        if (searchMode) {
            // Load preview
            if (iconView != null && getContext() != null && !TextUtils.isEmpty(item.getVideoThumbnail())) {
                Glide.with(getContext()).load(item.getVideoThumbnail()).into(iconView);
            }
        } else {
            switch (item.getStatus()) {
                case 3:
                    Glide.with(getContext()).load(item.getJson()).into(iconView);
                    break;

                case 2:
                    Glide.with(getContext()).load(item.getVideoThumbnail()).into(iconView);
                    break;
            }

            // The info view shows only for items that are not resumable.
            infoView.setVisibility(item.isResumable() ? View.GONE : View.VISIBLE);
        }

        // Split the file name into base name and extension
        int index = item.getFileName().lastIndexOf('.');
        // Both parts are reset so values from an earlier binding of this row never carry over.
        extension = "";
        baseName = "";
        // For "clip.final.mp4" the index is 10, giving extension ".mp4" and baseName "clip.final".
        // For ".hidden" (index 0) or "name." (the dot is last) the split is skipped.
        if (index > 0 && index + 1 < item.getFileName().length()) {
            extension = item.getFileName().substring(index);
            baseName = item.getFileName().substring(0, index);
        } else if (!TextUtils.isEmpty(item.getTitle())) {
            baseName = item.getFileName();
        }

        // An empty base name leaves the name view's previous text in place.
        if (nameView != null && !TextUtils.isEmpty(baseName))
            nameView.setText(baseName);
    }

    @Override
    public void setItemType(int status, boolean searchMode) {
        int badgeId, shareId;

        // Video (2) and audio (4) get a separate secondary mark. Documents (5), archives (7), APKs
        // (6) and images (3) reuse their badge, and any other code falls back to the generic file
        // icon.
        switch (status) {
            case 2:
                badgeId = AppIcons.ic_item_video;
                shareId = AppIcons.ic_item_video_mark;
                break;
            case 5:
                badgeId = AppIcons.ic_item_document;
                shareId = AppIcons.ic_item_document;
                break;
            case 4:
                badgeId = AppIcons.ic_item_audio;
                shareId = AppIcons.ic_item_audio_mark;
                break;
            case 7:
                badgeId = AppIcons.ic_item_archive;
                shareId = AppIcons.ic_item_archive;
                break;
            case 6:
                badgeId = AppIcons.ic_item_apk;
                shareId = AppIcons.ic_item_apk;
                break;
            case 3:
                badgeId = AppIcons.ic_item_image;
                shareId = AppIcons.ic_item_image;
                break;
            default:
                badgeId = AppIcons.ic_item_file;
                shareId = AppIcons.ic_item_file;
                break;
        }

        // Set type icon
        badgeView.setImageResource(badgeId);

        // Secondary icon
        if (shareId > 0) {
            shareView.setVisibility(View.VISIBLE);
            shareView.setImageResource(shareId);
        }
    }

    // Utilities
    @Override
    protected String getInUseStr() {
        // The text is looked up in resources on each call through the inherited context.
        return context.getString(AppStrings.file_in_use);
    }

    @Override
    protected String getLoadingStr() {
        return context.getString(AppStrings.loading);
    }

    @Override
    protected String getRenameStr() {
        return context.getString(AppStrings.rename);
    }

}
