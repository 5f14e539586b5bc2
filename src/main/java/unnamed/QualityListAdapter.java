/*
 * List adapter for a drawer that shows one row per DownloadInfo, labelled by video quality, with
 * its size and a thumbnail marker for resumable entries. The constructor picks the first selected
 * row from the last download quality saved in UserSettings. The shared DrawerRenameView is bound
 * to the selected non-resumable item, both at construction and on each row click. Clicking a
 * resumable row instead opens its file, or restarts the download when the file is gone, then
 * closes the drawer. selectedIndex is the state shared by getView's highlighting and the click
 * handler.
 */
package unnamed;

import android.graphics.Color;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import b.c.activity.ChromeActivity;
import b.c.hd.view.DrawerRenameView;

import java.util.ArrayList;

public class QualityListAdapter extends BaseAdapter {
    private final int emptyIndex;
    /**
     * The highlighted row, which is also bound to renameView; -1 means no row, as with an empty
     * list or one where every item is resumable.
     */
    private int selectedIndex;
    public ArrayList<DownloadInfo> items;
    private ChromeActivity context;
    private DownloadDrawer mainListener;
    private DrawerRenameView renameView;

    public QualityListAdapter(ChromeActivity context, ArrayList<DownloadInfo> items, DownloadDrawer mainListener, DrawerRenameView drawerRenameView) {
        this.emptyIndex = -1;
        this.selectedIndex = -1;
        this.context = context;
        this.items = items;
        this.mainListener = mainListener;
        this.renameView = drawerRenameView;
        // A saved quality of 10000 selects row 0 only if that row exists and is not resumable.
        // Otherwise control falls to the quality match and the first-non-resumable search below.
        if (UserSettings.getInstance(context).getLastDownloadQuality() == 10000 && items.size() > 0 && !items.get(0).isResumable()) {
            this.selectedIndex = 0;
        } else {
            // Takes the first non-resumable row whose quality equals the saved one. With qualities
            // [1080 resumable, 720, 1080] and a saved 1080, the loop picks index 2.
            if (UserSettings.getInstance(context).getLastDownloadQuality() > 0) {
                for (int i = 0; i < items.size(); i++) {
                    DownloadInfo downloadTask = items.get(i);
                    if (!downloadTask.isResumable() && downloadTask.getVideoQuality() == UserSettings.getInstance(context).getLastDownloadQuality()) {
                        this.selectedIndex = i;
                        break;
                    }
                }
            }
            // When nothing matched, the first non-resumable row is chosen, so a resumable item is
            // never preselected.
            if (this.selectedIndex == -1) {
                int i = 0;
                while (true) {
                    if (i >= items.size()) {
                        break;
                    } else if (!items.get(i).isResumable()) {
                        this.selectedIndex = i;
                        break;
                    } else {
                        i++;
                    }
                }
            }
        }
        int selected = this.selectedIndex;
        // Skips the bind when selectedIndex is still -1, as with an empty or all-resumable list.
        if (selected >= 0 && selected < items.size()) {
            drawerRenameView.bindItem(items.get(this.selectedIndex), items, false);
        }
    }

    private class ViewHolder {
        View container;
        View divider;
        ImageView thumbnail;
        TextView titleView;
        TextView sizeView;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null for every position, not the DownloadInfo at that position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Views without a holder tag are inflated fresh. Recycled views reuse their holder.
        if (view == null || view.getTag() == null) {
            view = LayoutInflater.from(this.context).inflate(AppLayouts.qualityItem, (ViewGroup) null);
            viewHolder = new ViewHolder();
            viewHolder.thumbnail = (ImageView) view.findViewById(AppIds.thumbnail);
            viewHolder.titleView = (TextView) view.findViewById(AppIds.title);
            viewHolder.sizeView = (TextView) view.findViewById(AppIds.size);
            viewHolder.divider = view.findViewById(AppIds.divider);
            viewHolder.container = view.findViewById(AppIds.container);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // For a position past the list end, the view is returned without binding, so a recycled
        // view keeps its old content.
        if (items != null && i < items.size()) {
            final DownloadInfo downloadTask = items.get(i);
            // Quality 0 shows as 240p and 10 as a string resource; any other value shows as the
            // number plus p, so 720 becomes 720p.
            if (downloadTask.getVideoQuality() == 0) {
                viewHolder.titleView.setText("240p");
            } else if (downloadTask.getVideoQuality() == 10) {
                viewHolder.titleView.setText(context.getString(AppStrings.qualityLabel));
            } else {
                viewHolder.titleView.setText(downloadTask.getVideoQuality() + "p");
            }
            viewHolder.titleView.setTextAppearance(this.context, i == selectedIndex ? AppStyles.selectedText : AppStyles.normalText);
            viewHolder.titleView.setTextColor(ContextCompat.getColor(this.context, i == selectedIndex ? AppColors.selectedText : AppColors.normalText));
            // Visibilities are reset on each bind because a recycled view may still carry GONE
            // from an earlier row.
            viewHolder.sizeView.setVisibility(View.VISIBLE);
            viewHolder.container.setVisibility(View.VISIBLE);
            viewHolder.divider.setBackgroundResource(i == selectedIndex ? AppIcons.selectedBackground : AppIcons.normalBackground);
            // A negative size shows the unknown-size text, zero hides the whole size container,
            // and a positive size is shown through Formatter.formatFileSize.
            if (downloadTask.getFileSize() < 0) {
                viewHolder.sizeView.setText(this.context.getString(AppStrings.unknownSize));
            } else if (downloadTask.getFileSize() == 0) {
                viewHolder.container.setVisibility(View.GONE);
            } else {
                viewHolder.sizeView.setText(Formatter.formatFileSize(this.context, (long) downloadTask.getFileSize()));
            }
            viewHolder.sizeView.setTextColor(Color.parseColor(i == selectedIndex ? "#B3FFFFFF" : "#66FFFFFF"));
            // A resumable row turns the container back on even at zero size, shows the thumbnail
            // and hides the size text.
            if (downloadTask.isResumable()) {
                viewHolder.container.setVisibility(View.VISIBLE);
                viewHolder.thumbnail.setVisibility(View.VISIBLE);
                viewHolder.sizeView.setVisibility(View.GONE);
            } else {
                viewHolder.thumbnail.setVisibility(View.GONE);
            }

            // The click target is the divider view, which also carries the selection background.
            viewHolder.divider.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A resumable row never becomes selected. If its file exists it is opened;
                    // otherwise a toast is shown, the task is reset, its status is set to 1 and
                    // the download starts again. In both cases the click is logged and the drawer
                    // closes.
                    if (downloadTask.isResumable()) {
                        if (downloadTask.getFile(QualityListAdapter.this.context).exists()) {
                            DownloadActions.openFile(QualityListAdapter.this.context, downloadTask);
                        } else {
                            ToastUtils.show(QualityListAdapter.this.context, QualityListAdapter.this.context.getString(AppStrings.fileMissing), Toast.LENGTH_LONG);
                            DownloadManager.getInstance().resetTask(QualityListAdapter.this.context, downloadTask);
                            downloadTask.setStatus(1);
                            AdEventRegistry.getInstance().startDownload(QualityListAdapter.this.context, downloadTask);
                        }
                        Analytics.logEvent(QualityListAdapter.this.context, "main page", "draw view:click view");
                        mainListener.closeDrawer();
                        context.onDrawerAction();
                        return;
                    }
                    // A non-resumable row takes the highlight, notifyDataSetChanged redraws every
                    // row, and the rename view is rebound to this item.
                    selectedIndex = i;
                    notifyDataSetChanged();
                    renameView.bindItem(downloadTask, items, false);
                }
            });
        }
        return view;
    }
}
