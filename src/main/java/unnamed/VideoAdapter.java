/*
 * Adapts a MediaGroup's media list to two row kinds, folder rows and video rows, chosen per item
 * by isFolder. Each clickable view carries its MediaInfo as a tag. The adapter itself is the click
 * and long-click listener, and it turns a view back into a position by finding that tag in the
 * current list before calling the outside listener. setData swaps the folder without notifying
 * RecyclerView.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.media.MediaInfo;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import maxplayer.mediaplayer.videoplayer.R;

/**
 * The rows of a folder in the folder browser (VideoChildFolderListFragment): its sub folders (MediaInfo.isFolder
 * entries, first) and its videos. A tap on a row or on a video's more button goes to the click listener with the
 * row's MediaInfo as the view's tag; a long press on a video row goes to the long-click listener.
 */
public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener, View.OnLongClickListener {

    /**
     * View type ids returned by getItemViewType and checked again in onCreateViewHolder.
     */
    private static final int TYPE_VIDEO = 0;
    private static final int TYPE_FOLDER = 1;

    private final Fragment fragment;
    private MediaGroup folder;
    private OnItemClickListener clickListener;
    private OnItemLongClickListener longClickListener;

    public VideoAdapter(Fragment fragment, MediaGroup folder) {
        this.fragment = fragment;
        this.folder = folder;
    }

    /**
     * Only the reference changes; RecyclerView shows the new rows after a notify call.
     */
    public void setData(MediaGroup folder) {
        this.folder = folder;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        longClickListener = listener;
    }

    /**
     * A null folder yields a null list, which getItemCount and positionOf treat as having no rows.
     */
    private List<MediaInfo> items() {
        return folder == null ? null : folder.getMedia();
    }

    @Override
    public int getItemCount() {
        List<MediaInfo> items = items();
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // This is only called for positions below getItemCount, so the list is not null here.
        return items().get(position).isFolder ? TYPE_FOLDER : TYPE_VIDEO;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_FOLDER) {
            return new GroupViewHolder(inflater.inflate(R.layout.f3, parent, false));
        }
        return new SelectViewHolder(inflater.inflate(R.layout.item_video, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MediaInfo item = items().get(position);
        if (holder instanceof GroupViewHolder) {
            GroupViewHolder folderHolder = (GroupViewHolder) holder;
            folderHolder.icon.setImageResource(R.drawable.ic_folder);
            folderHolder.titleView.setText(item.h());
            // Folder rows hide the count and the menu button, so a tap on the content view is
            // their only action.
            folderHolder.countView.setVisibility(View.GONE);
            folderHolder.menuButton.setVisibility(View.GONE);
            // The tag goes on contentView, not itemView, so a tap elsewhere in a folder row
            // reaches no listener.
            folderHolder.contentView.setTag(item);
            folderHolder.contentView.setOnClickListener(this);
            return;
        }
        SelectViewHolder videoHolder = (SelectViewHolder) holder;
        videoHolder.titleView.setText(item.h());
        videoHolder.durationView.setText(AppUtils.formatDuration(item.getDuration()));
        videoHolder.infoView.setText(FormatUtil.formatSize(item.p));
        videoHolder.favoriteIcon.setVisibility(item.favorite ? View.VISIBLE : View.GONE);
        // Glide is only started while the fragment is attached; a detached fragment leaves the old
        // thumbnail or the placeholder.
        if (fragment.getActivity() != null) {
            Glide.with(fragment).load(item.g()).centerCrop().dontAnimate()
                    .transform(new ThumbnailTransform(item.g(), fragment.getContext(), item.getDuration()))
                    .placeholder(R.drawable.cover_video_large).into(videoHolder.thumbnail);
        }
        // The row and its more button carry the same item, so both report the same position, and
        // the listener tells them apart by the view it receives.
        videoHolder.itemView.setTag(item);
        videoHolder.itemView.setOnClickListener(this);
        videoHolder.itemView.setOnLongClickListener(this);
        videoHolder.moreButton.setTag(item);
        videoHolder.moreButton.setOnClickListener(this);
    }

    private int positionOf(View view) {
        List<MediaInfo> items = items();
        // The position is found through MediaInfo equality, not from the holder. An item no longer
        // in the list gives -1, which equals NO_POSITION, and with equal duplicates the first
        // index is returned.
        return items == null ? RecyclerView.NO_POSITION : items.indexOf(view.getTag());
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onItemClick(v, positionOf(v));
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning false leaves the long press unconsumed when nobody listens; otherwise it is
        // always consumed.
        if (longClickListener == null) {
            return false;
        }
        longClickListener.onItemLongClick(v, positionOf(v));
        return true;
    }
}
