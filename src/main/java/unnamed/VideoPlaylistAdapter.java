/*
 * Shows a playlist's videos in a RecyclerView and sends taps back to the owning fragment and its
 * activity. setData copies the given list into the adapter's own list and then tells the data
 * listener. onBindViewHolder fills each row from that list and tags the row and its more button
 * with the position, so the adapter's single onClick and onLongClick can find the video again.
 * Selection lives in selectedPaths, keyed by each video's g() value, and changes only through taps
 * while selectionMode is on; each change goes to the selection listener. The sort, view-mode and
 * item-size setters only store values, which show after the next rebind.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.media.MediaInfo;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import maxplayer.mediaplayer.videoplayer.R;
import maxplayer.mediaplayer.videoplayer.activity.VideoMusicPlaylistDetailActivity;

import org.videolan.vlc.content.VideoPlayListManager;
import org.videolan.vlc.fragments.playlist.VideoPlaylistDetailFragment;

/**
 * The video list of a video playlist's detail screen (VideoPlaylistDetailFragment): one row per video in the
 * list (view mode 0) or large list (2) style, grid cells of the set item size in view mode 1. A click plays the
 * playlist from that video (or toggles it in selection mode), the row's more button opens the video's sheet, a long
 * click is handed to the OnItemLongClickListener (the fragment opens its select screen).
 */
public class VideoPlaylistAdapter extends RecyclerView.Adapter<VideoPlaylistAdapter.VideoHolder> implements View.OnClickListener, View.OnLongClickListener {

    public interface OnSelectionChangedListener {
        void onSelectionChanged(boolean actionMode, int selection);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(int position, String path);
    }

    public interface OnDataChangedListener {
        void onDataChanged();
    }

    /**
     * Only mode 1 gets the fixed thumbnail size from setItemSize; onCreateViewHolder uses
     * item_video for mode 0 and item_video_grid for every other mode.
     */
    private static final int VIEW_MODE_SMALL = 1;

    private final VideoPlaylistDetailFragment fragment;
    /**
     * The adapter's own copy of the rows; the position tags and click handlers index into it.
     */
    private final List<MediaInfo> videos = new ArrayList<>();
    /**
     * Keys are video g() values, so two rows with the same value are selected together. The field
     * is not final because clearSelection swaps in a new set.
     */
    private HashSet<String> selectedPaths = new HashSet<>();
    private boolean selectionMode = false;
    private int viewMode = 0;
    /**
     * Stays -1 until setItemSize is called; binding skips the resize while itemWidth is not
     * positive.
     */
    private int itemWidth = -1;
    private int itemHeight = -1;
    /**
     * 1 shows the last-modified date in the info line; any other value shows the file size.
     */
    private int sortType = 0;
    private boolean sortDesc = false;
    private VideoPlayListManager.PlayListBean playList;
    private OnSelectionChangedListener selectionChangedListener;
    private OnItemLongClickListener itemLongClickListener;
    private OnDataChangedListener dataChangedListener;

    public VideoPlaylistAdapter(VideoPlaylistDetailFragment fragment) {
        this.fragment = fragment;
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        selectionChangedListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        itemLongClickListener = listener;
    }

    /** Told after each setData (the fragment then reloads its header from the first video). */
    public void setOnDataChangedListener(OnDataChangedListener listener) {
        dataChangedListener = listener;
    }

    public void setPlayList(VideoPlayListManager.PlayListBean playList) {
        this.playList = playList;
    }

    /**
     * A null list empties the adapter. Every row is rebound before the data listener runs, so the
     * listener already sees the new rows.
     */
    public void setData(List<MediaInfo> list) {
        videos.clear();
        if (list != null) {
            videos.addAll(list);
        }
        notifyDataSetChanged();
        if (dataChangedListener != null) {
            dataChangedListener.onDataChanged();
        }
    }

    /**
     * Only stores the values; the info line changes when rows are next bound, for example after
     * setData or relayout.
     */
    public void setSort(int sortType, boolean sortDesc) {
        this.sortType = sortType;
        this.sortDesc = sortDesc;
    }

    /**
     * getItemViewType returns this for every row, so all rows share one layout; rows already on
     * screen keep the old layout until they are rebound.
     */
    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
    }

    public void setItemSize(int width, int height) {
        itemWidth = width;
        itemHeight = height;
    }

    /** Lays the cells out again after the grid's span count (and so the item size) changed. */
    public void relayout(RecyclerView recyclerView) {
        // Drops the holders parked in the pool so none laid out for the old size or mode is
        // reused; notifyDataSetChanged then rebinds the rows, and binding applies the new
        // itemWidth and itemHeight.
        recyclerView.getRecycledViewPool().clear();
        notifyDataSetChanged();
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    /**
     * Reports the mode with the current selection count, but it neither clears selectedPaths nor
     * rebinds rows; check boxes and more buttons change only when the list is next rebound.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        if (selectionChangedListener != null) {
            selectionChangedListener.onSelectionChanged(selectionMode, selectedPaths.size());
        }
    }

    /**
     * Returns the live set, so changes made through it change the adapter's selection.
     */
    public HashSet<String> getSelectedPaths() {
        return selectedPaths;
    }

    /**
     * Replaces the set instead of clearing it, so a set taken earlier from getSelectedPaths keeps
     * its entries. It calls no listener and rebinds nothing.
     */
    public void clearSelection() {
        selectedPaths = new HashSet<>();
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public int getItemViewType(int position) {
        return viewMode;
    }

    @Override
    public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == 0 ? R.layout.item_video : R.layout.item_video_grid;
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new VideoHolder(view);
    }

    @Override
    public void onBindViewHolder(VideoHolder holder, int position) {
        MediaInfo video = videos.get(position);
        holder.titleView.setText(video.h());
        holder.durationView.setText(AppUtils.formatDuration(video.getDuration()));
        if (sortType == 1) {
            holder.infoView.setText(DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(video.getLastModified())));
        } else {
            holder.infoView.setText(FormatUtil.formatFileSize(video.p));
        }
        holder.favoriteIcon.setVisibility(video.favorite ? View.VISIBLE : View.GONE);
        // Example: after setItemSize(320, 180) in mode 1, every thumbnail becomes 320 by 180 px;
        // in modes 0 and 2 the layout's own size stays.
        if (viewMode == VIEW_MODE_SMALL && itemWidth > 0) {
            ViewGroup.LayoutParams params = holder.thumbnail.getLayoutParams();
            params.width = itemWidth;
            params.height = itemHeight;
            holder.thumbnail.setLayoutParams(params);
        }
        // The request is bound to the fragment, so Glide ties the load to its lifecycle; the
        // placeholder shows until the transformed thumbnail arrives.
        Glide.with(fragment).load(video.g()).centerCrop().dontAnimate()
                .transform(new ThumbnailTransform(video.g(), fragment.getContext(), video.getDuration()))
                .placeholder(R.drawable.cover_video_large_new).into(holder.thumbnail);
        // Selection mode shows the check box and hides the more button, so the more button can't
        // be tapped while selecting.
        holder.checkBox.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
        holder.checkBox.setChecked(selectedPaths.contains(video.g()));
        holder.moreView.setVisibility(selectionMode ? View.GONE : View.VISIBLE);
        // The position is read back in onClick and onLongClick; this adapter is the one listener
        // for every row and every more button.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);
        holder.itemView.setOnLongClickListener(this);
        holder.moreView.setTag(position);
        holder.moreView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ignores taps once the fragment is gone and on views without a position tag.
        if (!fragment.isAlive() || !(v.getTag() instanceof Integer)) {
            return;
        }
        int position = (Integer) v.getTag();
        // The tag was set at bind time, so a stale position past the end of the list is ignored.
        if (position < 0 || position >= videos.size()) {
            return;
        }
        MediaInfo video = videos.get(position);
        // The more button shares this handler and is told apart by its id.
        if (v.getId() == R.id.more) {
            fragment.showVideoBottomSheet(video);
            return;
        }
        if (selectionMode) {
            // Toggle: remove returns false when the key was absent, and only then is it added.
            // Example: with {A}, tapping A leaves {} and the listener gets 0; tapping B then gives
            // {B} and a count of 1.
            if (!selectedPaths.remove(video.g())) {
                selectedPaths.add(video.g());
            }
            // Rebinds only this row so its check box shows the new state.
            notifyItemChanged(position);
            if (selectionChangedListener != null) {
                selectionChangedListener.onSelectionChanged(true, selectedPaths.size());
            }
            return;
        }
        // Playback happens only when the host is VideoMusicPlaylistDetailActivity; in any other
        // host a normal tap does nothing.
        if (fragment.getActivity() instanceof VideoMusicPlaylistDetailActivity) {
            String name = playList != null ? playList.getName() : "";
            // The group gets a copy of the whole list in its current order, so a later setData
            // doesn't change it; the tapped video is passed separately.
            MediaGroup group = new MediaGroup("", name, new ArrayList<>(videos));
            ((VideoMusicPlaylistDetailActivity) fragment.getActivity()).playMedia(group, video, fragment, 0, false);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning false leaves the press unconsumed: in selection mode, without a listener, or
        // without a position tag.
        if (selectionMode || itemLongClickListener == null || !(v.getTag() instanceof Integer)) {
            return false;
        }
        int position = (Integer) v.getTag();
        if (position < 0 || position >= videos.size()) {
            return false;
        }
        itemLongClickListener.onItemLongClick(position, videos.get(position).g());
        return true;
    }

    /**
     * Finds the row's views once per inflated layout; both layouts need every one of these ids,
     * and moreView's R.id.more is the id onClick checks.
     */
    static class VideoHolder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;
        final TextView titleView;
        final TextView durationView;
        final TextView infoView;
        final ImageView favoriteIcon;
        final CheckBox checkBox;
        final View moreView;

        VideoHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.vh_thumbnail);
            titleView = itemView.findViewById(R.id.vh_titleView);
            durationView = itemView.findViewById(R.id.vh_durationView);
            infoView = itemView.findViewById(R.id.vh_infoView);
            favoriteIcon = itemView.findViewById(R.id.vh_favoriteIcon);
            checkBox = itemView.findViewById(R.id.vh_checkBox);
            moreView = itemView.findViewById(R.id.more);
        }
    }
}
