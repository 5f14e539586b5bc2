/*
 * Binds a list of MediaDataItem rows and keeps a selection set keyed by each item's i string, so
 * the selection follows songs rather than row positions when setData supplies a reordered list.
 * Row taps, long taps and check-box taps all pass through the adapter. In selection mode they add
 * or remove ids and report the new count to SelectionListener; otherwise a tap hands a copy of the
 * list and the tapped index to PlaybackManager. Every change redraws the whole list with
 * notifyDataSetChanged. The row whose i equals PlaybackManager's current path is marked as the
 * playing one.
 */
package unnamed;

import com.bumptech.glide.Glide;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.MediaDataItem;

import java.util.ArrayList;
import java.util.HashSet;

import maxplayer.mediaplayer.videoplayer.R;

import org.videolan.vlc.content.PlayListManager;
import org.videolan.vlc.fragments.MusicPlaylistDetailFragment;
import org.videolan.vlc.utils.widget.ItemPlayBarView;
import org.videolan.vlc.utils.widget.RoundImageView;

/**
 * The song list of a music playlist's detail page (MusicPlaylistDetailFragment), written from that caller's calls.
 * Rows are bound as MediaListAdapter (the in-tree playlist page's list) binds its song rows, without its header row:
 * the other version's page keeps "play all", sort and select-all in its own header. A tap plays the playlist from the
 * tapped song (MediaListAdapter.playItems); a long tap hands the row (tag = its position) to the page, which starts the
 * selection; in selection mode a tap or the check box toggles the song.
 */
public class SongListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private final Fragment fragment;
    /**
     * Held by reference and null until setData. While it is null the count is 0 and row taps are
     * ignored.
     */
    private ArrayList<MediaDataItem> items;
    /**
     * A HashSet, so selecting the same path twice still counts as one.
     */
    private final HashSet<String> selectedIds = new HashSet<>();
    /**
     * Only changes how rows bind and react to taps. Setting it to false does not clear
     * selectedIds, so earlier picks stay selected.
     */
    private boolean selectMode;
    private int sortMode;
    private PlayListManager.PlayListBean playlist;
    private SelectionListener selectionListener;
    private DataChangeListener dataChangeListener;
    private View.OnLongClickListener longClickListener;

    private final View.OnClickListener checkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the position set during a select-mode bind; a box without a tag is
            // ignored.
            if (v.getTag() == null) {
                return;
            }
            String path = items.get((int) v.getTag()).i;
            // By the time onClick runs, the check box has already toggled itself, so a checked box
            // means the song is added.
            if (((AppCompatCheckBox) v).isChecked()) {
                select(path);
            } else {
                deselect(path);
            }
            notifyDataSetChanged();
        }
    };

    private final View.OnLongClickListener itemLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Returns false, meaning not handled, when selection mode is active or the page
            // registered no listener.
            if (selectMode || longClickListener == null) {
                return false;
            }
            return longClickListener.onLongClick(v);
        }
    };

    public SongListAdapter(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setDataChangeListener(DataChangeListener dataChangeListener) {
        this.dataChangeListener = dataChangeListener;
    }

    public void setOnLongClickListener(View.OnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public void setPlaylist(PlayListManager.PlayListBean playlist) {
        this.playlist = playlist;
    }

    /** The page sorts the songs itself (its sort dialog) and hands them over in that order. */
    public void setData(ArrayList<MediaDataItem> items) {
        // The list is kept as given, not copied, so changes the caller makes to it later show up
        // at the next redraw.
        this.items = items;
        notifyDataSetChanged();
    }

    public void setSortMode(int sortMode) {
        this.sortMode = sortMode;
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    public void setSelectMode(boolean selectMode) {
        // The current count is reported at once, so the page can update its selection bar when the
        // mode is entered or left.
        this.selectMode = selectMode;
        notifyDataSetChanged();
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(selectMode, selectedIds.size());
        }
    }

    /** Starts the selection with the song of the long-tapped row. */
    public void startSelection(int position) {
        // An out-of-range position or missing data is ignored. This method does not switch
        // selectMode on by itself.
        if (items == null || position < 0 || position >= items.size()) {
            return;
        }
        select(items.get(position).i);
        notifyDataSetChanged();
    }

    public void select(String path) {
        // The listener fires even for a duplicate path, and then it reports an unchanged count.
        selectedIds.add(path);
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(selectMode, selectedIds.size());
        }
    }

    private void deselect(String path) {
        // Removing a path that is not in the set still fires the listener with the unchanged
        // count.
        selectedIds.remove(path);
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(selectMode, selectedIds.size());
        }
    }

    /** Empties the selection without telling the page (its select-all toggle clears, then selects every song). */
    public void clearSelection() {
        selectedIds.clear();
    }

    public HashSet<String> getSelectedIds() {
        // Returns the live set, so any change the caller makes alters the adapter's selection.
        return selectedIds;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SongViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fd, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        SongViewHolder holder = (SongViewHolder) viewHolder;
        MediaDataItem item = items.get(position);
        // A null current path marks no row as playing.
        if (PlaybackManager.getInstance().getCurrentPath() != null && PlaybackManager.getInstance().getCurrentPath().equals(item.i)) {
            holder.titleText.setTextColor(ThemeUtils.resolveColor(fragment.getActivity(), R.attr.fo));
            holder.secondArtImage.setVisibility(View.VISIBLE);
            holder.playBar.setVisibility(View.VISIBLE);
            // The bar animates only while playback runs; when paused, the current row shows the
            // bar standing still.
            if (PlaybackManager.getInstance().isPlaying()) {
                holder.playBar.startPlaying();
            } else {
                holder.playBar.stopPlaying();
            }
            holder.stateIcon.setImageResource(R.drawable.qh);
        } else {
            holder.titleText.setTextColor(ThemeUtils.resolveColor(fragment.getActivity(), R.attr.kv));
            holder.playBar.stopPlaying();
            holder.secondArtImage.setVisibility(View.GONE);
            holder.playBar.setVisibility(View.INVISIBLE);
            holder.stateIcon.setImageResource(R.drawable.qi);
        }
        // The first match wins. The MediaFileUtils.isLossless check is tried before t >= 320, and
        // both checks require q.
        if (item.q && MediaFileUtils.isLossless(item.i)) {
            holder.badgeImage.setVisibility(View.VISIBLE);
            holder.badgeImage.setImageResource(R.drawable.s5);
        } else if (item.q && item.t >= 320) {
            holder.badgeImage.setVisibility(View.VISIBLE);
            holder.badgeImage.setImageResource(R.drawable.q9);
        } else {
            holder.badgeImage.setVisibility(View.GONE);
        }
        holder.titleText.setText(item.k);
        // The state icon shows only when q is set and j reaches MediaLibrary.MIN_DURATION. The
        // same threshold chooses the placeholder image below.
        holder.stateIcon.setVisibility(item.q && item.j >= MediaLibrary.MIN_DURATION ? View.VISIBLE : View.GONE);
        holder.detailText.setText(MediaFileUtils.formatDuration(item.j, item.l, item.r, item.q));
        // This list never shows the per-row menu button.
        holder.menuButton.setVisibility(View.GONE);
        if (selectMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
            // The tag holds the position at bind time. Every change calls notifyDataSetChanged,
            // which rebinds the tags.
            holder.checkBox.setTag(position);
            holder.checkBox.setChecked(selectedIds.contains(item.i));
            holder.checkBox.setOnClickListener(checkClickListener);
        } else {
            holder.checkBox.setVisibility(View.GONE);
            // Clearing the listener keeps a recycled row from toggling selection outside selection
            // mode.
            holder.checkBox.setOnClickListener(null);
        }
        // onClick reads this tag, and so does the page's long-click listener.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);
        holder.itemView.setOnLongClickListener(itemLongClickListener);

        // Glide is tied to the fragment, so the load follows the fragment's lifecycle, and the
        // placeholder shows until the art loads or when it fails.
        Glide.with(fragment)
                .load(ArtUrlResolver.resolve(item.u))
                .placeholder(item.j >= MediaLibrary.MIN_DURATION ? R.drawable.cover_long_audio : R.drawable.cover_song)
                .centerCrop()
                .into(holder.artImage);
    }

    @Override
    public void onClick(View v) {
        // A tap on an untagged view, or a tap before data arrives, does nothing.
        if (v.getTag() == null || items == null) {
            return;
        }
        int index = (int) v.getTag();
        if (selectMode) {
            String path = items.get(index).i;
            if (selectedIds.contains(path)) {
                deselect(path);
            } else {
                select(path);
            }
        } else {
            playFrom(index);
        }
        // The list is redrawn in both modes, so after a play tap the playing marker moves to the
        // tapped row; the page is then told through DataChangeListener.
        notifyDataSetChanged();
        if (dataChangeListener != null) {
            dataChangeListener.onDataChanged();
        }
    }

    private void playFrom(int index) {
        // Without a playlist set, a tap only redraws the list.
        if (playlist == null) {
            return;
        }
        // The fragment's refreshSongs runs first, and only when the fragment is a
        // MusicPlaylistDetailFragment. The list handed to playback is read from items after that
        // call.
        if (fragment instanceof MusicPlaylistDetailFragment) {
            ((MusicPlaylistDetailFragment) fragment).refreshSongs();
        }
        // A default playlist is named from a string resource rather than from its stored name.
        String playlistName = playlist.isDefault() ? fragment.getString(R.string.rc) : playlist.getName();
        // For playlist types above 0, PlaybackManager's played flags are reset before playback
        // starts.
        if (playlist.getType() > 0) {
            PlaybackManager.getInstance().resetPlayedFlags();
        }
        // A new ArrayList is passed, so later changes to this adapter's list leave the queue's
        // list alone, though the items themselves are shared. The index is the tapped row, so
        // playback begins with that song.
        PlaybackManager.getInstance().playFrom(fragment.getActivity(), new ArrayList<>(items), playlistName, playlist.getId(), index);
    }

    public interface SelectionListener {
        void onSelectionChanged(boolean selectMode, int selectedCount);
    }

    public interface DataChangeListener {
        void onDataChanged();
    }

    /**
     * Looks up each row view once. secondArtImage and playBar are shown only on the playing row.
     */
    private static class SongViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleText, detailText;
        private final AppCompatImageView menuButton, stateIcon;
        private final AppCompatCheckBox checkBox;
        private final ImageView badgeImage;
        private final RoundImageView artImage, secondArtImage;
        private final ItemPlayBarView playBar;

        SongViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.w3);
            detailText = (TextView) itemView.findViewById(R.id.dt);
            menuButton = (AppCompatImageView) itemView.findViewById(R.id.tw);
            checkBox = (AppCompatCheckBox) itemView.findViewById(R.id.ha);
            playBar = (ItemPlayBarView) itemView.findViewById(R.id.e9);
            badgeImage = (ImageView) itemView.findViewById(R.id.z0);
            stateIcon = (AppCompatImageView) itemView.findViewById(R.id.ki);
            artImage = (RoundImageView) itemView.findViewById(R.id.iu);
            secondArtImage = (RoundImageView) itemView.findViewById(R.id.iv);
        }
    }
}
