/*
 * Backs a RecyclerView that lists the media items of one playlist. Adapter position 0 is a header
 * row with play, add and select-all controls, positions 1 to n are the items, and an empty or null
 * list shows a single placeholder row instead. Row views carry their adapter position as a tag,
 * and handlers subtract one to index into items. The `selecting` flag switches between normal
 * mode, where a row tap starts playback and the overflow button opens a bottom sheet of item
 * actions, and selection mode, where check boxes add or remove each item's i key in selectedIds.
 * The item menu and the playlist picker share selectedPosition: a non-negative value targets one
 * item, otherwise the whole selection is used.
 */
package unnamed;

import com.bumptech.glide.Glide;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.MediaDataItem;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

import maxplayer.mediaplayer.videoplayer.R;

import org.videolan.vlc.activities.MusicPlayListSelectActivity;
import org.videolan.vlc.content.PlayListManager;
import org.videolan.vlc.utils.widget.ItemPlayBarView;
import org.videolan.vlc.utils.widget.RoundImageView;

/**
 * Also acts as the OnClickListener for header buttons, the placeholder text and whole item rows,
 * so all of those reach the onClick dispatcher near the end of the class.
 */
public class MediaListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnClickListener {
    /**
     * Null until setItems is called. Adapter position p maps to items index p - 1 because position
     * 0 is always the header.
     */
    private ArrayList<MediaDataItem> items;
    /**
     * Keys taken from each item's i field for the rows checked in selection mode. Because it is a
     * set, selecting the same item twice keeps one entry.
     */
    private final HashSet<String> selectedIds = new HashSet<>();
    /**
     * True while rows show check boxes instead of menu buttons. It is switched on by a long press
     * or by setSelecting.
     */
    private boolean selecting;
    /**
     * Set in onAttachedToRecyclerView and cleared in onDetachedFromRecyclerView.
     */
    private RecyclerView recyclerView;
    /**
     * Items index of the row whose menu or long press was used last, or -1 before either has
     * happened. The playlist picker adds only this item when it is non-negative, and the whole
     * selection otherwise.
     */
    private int selectedPosition = -1;
    private Fragment fragment;
    private DataChangeListener dataChangeListener;
    private OnLongClickListener longClickListener;
    private SelectionListener selectionListener;
    private PlayListManager.PlayListBean playlist;
    /**
     * Kept as fields so the action and picker listeners can dismiss the sheet that launched them.
     */
    private BottomSheetDialog itemDialog, playlistDialog;
    /**
     * Select-all box in the header. It always clears the selection first, then adds every item's
     * key only if the box is now checked, so unchecking leaves nothing selected.
     */
    private OnClickListener selectAllListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // Ignores any view that is not a check box, because the checked state read below needs
            // the cast.
            if (!(view instanceof AppCompatCheckBox)) {
                return;
            }
            Analytics.logEvent(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            clearSelection();
            if (((AppCompatCheckBox) view).isChecked()) {
                // With no list there is nothing to add, so the selection stays cleared and the
                // rebind below is skipped.
                if (items == null) {
                    return;
                }
                for (int i = 0; i < items.size(); i++) {
                    selectItem(items.get(i).i);
                }
            }
            notifyDataSetChanged();
        }
    };
    /**
     * Overflow button on an item row. It opens a bottom sheet of actions for that row's item.
     */
    private OnClickListener menuClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            Analytics.logEvent(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            if (view.getTag() == null) {
                return;
            }

            // The tag is the adapter position that onBindViewHolder set, not an items index.
            int index = (int) view.getTag();

            // For example, tag 3 is the third adapter row, which is items index 2 because row 0 is
            // the header.
            selectedPosition = index - 1;
            // Show bottom sheet
            final View popupView = View.inflate(fragment.getActivity(), R.layout.g2, null);
            itemDialog = DialogHelper.showBottomSheet(fragment.getActivity(), popupView, null);

            TextView mediaTitle = (TextView) popupView.findViewById(R.id.a7w);
            mediaTitle.setText(items.get(selectedPosition).k);

            // Handle click actions
            View playNext = popupView.findViewById(R.id.xu);
            // Each action view carries the same adapter position, so menuActionListener can look
            // the item up again after the sheet is dismissed.
            playNext.setTag(view.getTag());
            playNext.setOnClickListener(menuActionListener);

            View addToPlaylist = popupView.findViewById(R.id.cc);
            addToPlaylist.setTag(view.getTag());
            addToPlaylist.setOnClickListener(menuActionListener);

            View appendToQueue = popupView.findViewById(R.id.cd);
            appendToQueue.setTag(view.getTag());
            appendToQueue.setOnClickListener(menuActionListener);

            View delete = popupView.findViewById(R.id.jd);
            delete.setTag(view.getTag());
            delete.setOnClickListener(menuActionListener);

            View share = popupView.findViewById(R.id.a2t);
            share.setTag(view.getTag());
            share.setOnClickListener(menuActionListener);

            View info = popupView.findViewById(R.id.yx);
            info.setTag(view.getTag());
            info.setOnClickListener(menuActionListener);

            MediaDataItem data = items.get(selectedPosition);
        }
    };
    /**
     * Runs one action from the item sheet, chosen by the clicked view's id. It dismisses the sheet
     * first, and logs one analytics event at the end using the action and category picked by the
     * case.
     */
    private OnClickListener menuActionListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (itemDialog != null && itemDialog.isShowing()) {
                itemDialog.dismiss();
            }

            if (items == null) {
                return;
            }


            // Converts the adapter-position tag to an items index, in the same way as the menu
            // listener.
            int index = (int) v.getTag() - 1;

            MediaDataItem item = items.get(index);


            // Only the play-next and append cases check this for null, and each returns without
            // logging when it is null.
            PlaybackManager playbackManager = PlaybackManager.getInstance();

            String action;
            String category;

            // Every case assigns both action and category before the shared log call. The default
            // case returns, so unknown ids log nothing.
            switch (v.getId()) {
                case R.id.xu:
                    if (playbackManager == null) {
                        return;
                    }

                    // A tip appears only when addAfterCurrent reports more than zero items queued.
                    // Its text is chosen between two strings by item.q and formatted with a count
                    // of 1.
                    if (playbackManager.addAfterCurrent(item) > 0) {
                        DialogHelper.showTip(((PlaylistDetailFragment) fragment).getToolbar2(), 0, 0,
                                fragment.getString(
                                        !item.q ?
                                                R.string.st :
                                                R.string.sp,
                                        1));
                    }
                    action = StringDecoder.decode("", "");
                    category = "";
                    break;
                case R.id.cc:
                    // Builds the playlist picker as a plain vertical RecyclerView in a second
                    // bottom sheet. The pick is handled later by playlistClickListener, which
                    // reads the selectedPosition stored when the menu opened.
                    RecyclerView playlistList = new RecyclerView(fragment.getActivity());
                    playlistList.setLayoutManager(new LinearLayoutManager(fragment.getActivity(), LinearLayoutManager.VERTICAL, false));
                    PlaylistAdapter adapter = new PlaylistAdapter(fragment.getActivity());
                    adapter.setOnItemClickListener(playlistClickListener);
                    playlistList.setAdapter(adapter);
                    playlistDialog = DialogHelper.showBottomSheet(fragment.getActivity(), playlistList, null);
                    action = StringDecoder.decode("", "");
                    category = "";
                    break;
                case R.id.cd:
                    if (playbackManager == null) {
                        return;
                    }

                    // Same tip rule as play-next: it is shown only when appendItem reports a
                    // positive count.
                    if (playbackManager.appendItem(item) > 0) {
                        DialogHelper.showTip(((PlaylistDetailFragment) fragment).getToolbar2(), 0, 0,
                                fragment.getString(
                                        !item.q ?
                                                R.string.st :
                                                R.string.sp,
                                        1));
                    }
                    action = StringDecoder.decode("", "");
                    category = "";
                    break;
                case R.id.jd:
                    // The item leaves the adapter list first. The manager is told only when that
                    // removal succeeded, and it receives the already shortened list.
                    if (items.remove(item)) {
                        PlayListManager.getInstance().removeItems(playlist, Collections.singletonList(item), items, ((PlaylistDetailFragment) fragment).getToolbar2());
                        notifyDataSetChanged();
                        if (dataChangeListener != null) {
                            dataChangeListener.onDataChanged();
                        }
                    }
                    action = StringDecoder.decode("", "");
                    category = "";
                    break;
                case R.id.a2t:
                    // Shares a one-element set that holds just this item's i key.
                    ShareHelper.share(fragment.getActivity(), Collections.singleton(item.i), null, StringDecoder.decode("", ""));
                    action = StringDecoder.decode("", "");
                    category = "";
                    break;
                case R.id.yx:
                    DialogHelper.showMediaInfo(fragment.getActivity(), item);
                    action = StringDecoder.decode("", "");
                    category = "";
                    break;
                default:
                    return;
            }

            // Reached only by the cases that break; the default case and the two null-manager
            // returns skip it.
            Analytics.logEvent(action, StringDecoder.decode(category, ""));
        }
    };
    /**
     * Handles a row of the playlist picker. Tag 1 opens a name dialog that creates a new playlist;
     * any other tag p maps to getPlayLists() index p - 2, so for example tag 4 picks the third
     * playlist.
     */
    private OnClickListener playlistClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The picker is dismissed before the tag check, so it closes even when an untagged row
            // is clicked.
            if (playlistDialog != null && playlistDialog.isShowing()) {
                playlistDialog.dismiss();
            }
            if (v.getTag() == null) {
                return;
            }

            int pos = (int) v.getTag();

            if (pos == 1) {
                DialogHelper.showTextInputDialog(fragment.getActivity(), new DialogHelper.OnInputConfirmListener() {
                    @Override
                    public void onConfirm(AppCompatEditText editText) {
                        createPlaylist(editText);
                    }
                });
            } else {
                pos = pos - 2;
                addItemToPlaylist(pos);
            }
        }

        // Names a new playlist from the dialog text, then fills it with the single menu item, or
        // with every selected item when selectedPosition is negative. With a negative position and
        // an empty selection it returns before anything is created.
        private void createPlaylist(AppCompatEditText editText) {
            PlayListManager.PlayListBean playlistBean = new PlayListManager.PlayListBean();
            ArrayList<MediaDataItem> selectedItems = new ArrayList<>();
            playlistBean.setName(editText.getText().toString());
            if (selectedPosition < 0) {
                if (selectedIds == null || selectedIds.size() == 0) {
                    return;
                }
                // remember selected items to add to the new list
                ArrayList<MediaDataItem> remainingSelected = new ArrayList<>();
                // Walks items rather than the set, so the new playlist keeps the adapter's order.
                for (int i = 0; i < items.size(); i++) {
                    MediaDataItem item = items.get(i);
                    if (selectedIds.contains(item.i)) {
                        remainingSelected.add(item);
                    }
                }
                selectedItems.addAll(remainingSelected);
            } else {
                selectedItems.add(items.get(selectedPosition));
            }

            // The playlist is registered with the manager before its items are added to it.
            PlayListManager.getInstance().addPlayList(playlistBean);
            PlayListManager.getInstance().addItems(playlistBean, selectedItems, ((PlaylistDetailFragment) fragment).getToolbar2());
        }

        // Adds to the existing playlist at index pos in getPlayLists(), using the same single-item
        // or selection choice as createPlaylist.
        private void addItemToPlaylist(int pos) {

            PlayListManager.PlayListBean playlistBean = PlayListManager.getInstance().getPlayLists().get(pos);

            if (selectedPosition < 0) {
                if (selectedIds == null || selectedIds.size() == 0) {
                    return;
                }
                ArrayList<MediaDataItem> itemList = new ArrayList<>();

                for (int i = 0; i < items.size(); i++) {
                    MediaDataItem item = items.get(i);
                    if (selectedIds.contains(item.i)) {
                        itemList.add(item);
                    }
                }
                // The bulk path shows no tip here. Only the single-item path below shows one.
                PlayListManager.getInstance().addItems(playlistBean, itemList, ((PlaylistDetailFragment) fragment).getToolbar2());
            } else {
                MediaDataItem item = items.get(selectedPosition);
                // count is whatever the manager reports as added; it becomes the format argument
                // of a tip whose string is picked by item.q.
                int count = PlayListManager.getInstance().addItem(playlistBean, item);
                DialogHelper.showTip(((PlaylistDetailFragment) fragment).getToolbar2(), 0, 0,
                        fragment.getString(
                                item.q ?
                                        R.string.so :
                                        R.string.ss,
                                count));
            }
        }

    };

    /**
     * Check box on an item row in selection mode. The box's state after the click decides between
     * adding and removing the key, and the full rebind updates the header's select-all box.
     */
    private OnClickListener checkClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() == null) {
                return;
            }

            // The tag is an adapter position, so subtract one for the header, e.g. tag 1 is items
            // index 0.
            int index = (int) v.getTag() - 1;

            String mediaPath = items.get(index).i;

            if (((AppCompatCheckBox) v).isChecked()) {
                selectItem(mediaPath);
            } else {
                deselectItem(mediaPath);
            }
            notifyDataSetChanged();
        }
    };
    /**
     * Long press on an item row enters selection mode with that item selected and sets
     * selectedPosition to it. While already selecting it returns false, so the press is not
     * consumed and no second event is logged.
     */
    private OnLongClickListener longClickItemListener = new OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (selecting) {
                return false;
            }
            Analytics.logEvent(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            selecting = true;
            int index = (int) v.getTag() - 1;
            selectedPosition = index;
            String path = items.get(selectedPosition).i;
            selectItem(path);
            notifyDataSetChanged();
            if (dataChangeListener != null) {
                dataChangeListener.onDataChanged();
            }
            // The outer listener runs only after the mode, the selection and the rebind are
            // already updated.
            if (longClickListener != null) {
                longClickListener.onLongClick(v);
            }
            return true;
        }
    };

    /**
     * Stored as a plain Fragment; the menu and picker actions cast it to PlaylistDetailFragment to
     * reach its toolbar.
     */
    public MediaListAdapter(BaseFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Notifies the selection listener with the current count even when the key was not in the set.
     */
    private void deselectItem(String mediaPath) {
        if (selectedIds.contains(mediaPath)) {
            selectedIds.remove(mediaPath);
        }

        if (selectionListener != null) {
            selectionListener.onSelectionChanged(isSelecting(), selectedIds.size());
        }
    }

    /**
     * Starts playback of the whole current list under the playlist's display name. An index of -1
     * plays from the start, and any other value is an items index passed to playFrom. It uses the
     * playlist given to setPlaylist.
     */
    private void playItems(int index) {
        if (fragment instanceof PlaylistDetailFragment) {
            ((PlaylistDetailFragment) fragment).refreshPlaylist();
        }
        String playlistName = null;
        // The default playlist shows a string resource as its name instead of its stored name.
        if (playlist.isDefault()) {
            playlistName = fragment.getString(R.string.rc);
        } else {
            playlistName = playlist.getName();
        }
        // Played flags are reset only for playlists with a positive type.
        if (playlist.getType() > 0) {
            PlaybackManager.getInstance().resetPlayedFlags();
        }
        if (index < 0) {
            // A new ArrayList is passed, so later changes to items do not alter the list handed to
            // the playback manager.
            PlaybackManager.getInstance().play(fragment.getActivity(), new ArrayList<>(items), playlistName, playlist.getId());
        } else {
            PlaybackManager.getInstance().playFrom(fragment.getActivity(), new ArrayList<MediaDataItem>(items), playlistName, playlist.getId(), index);
        }
    }

    /**
     * Takes an items index, not an adapter position. It does not rebind, so the caller must notify
     * the adapter.
     */
    public void selectItemAt(int index) {
        MediaDataItem item = items.get(index);
        selectItem(item.i);
    }

    /**
     * Only adds the key and reports the new count. It neither changes `selecting` nor rebinds
     * rows.
     */
    public void selectItem(String mediaPath) {
        selectedIds.add(mediaPath);

        if (selectionListener != null) {
            selectionListener.onSelectionChanged(selecting, selectedIds.size());
        }
    }

    /**
     * Reports a count of 0 together with the current mode flag, and does not rebind.
     */
    public void clearSelection() {
        selectedIds.clear();

        if (selectionListener != null) {
            selectionListener.onSelectionChanged(selecting, selectedIds.size());
        }
    }

    /**
     * Returns the live set, so a caller's changes alter what the adapter treats as selected.
     */
    public HashSet<String> getSelectedIds() {
        return selectedIds;
    }

    public boolean isSelecting() {
        return selecting;
    }

    /**
     * Switching either way clears the selection, so the selection listener hears 0 twice: once
     * from clearSelection and once from the explicit call.
     */
    public void setSelecting(boolean selecting) {
        this.selecting = selecting;
        clearSelection();
        notifyDataSetChanged();
        if (dataChangeListener != null) {
            dataChangeListener.onDataChanged();
        }
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(selecting, 0);
        }
    }

    public void setDataChangeListener(DataChangeListener dataChangeListener) {
        this.dataChangeListener = dataChangeListener;
    }

    public void setLongClickListener(OnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setPlaylist(PlayListManager.PlayListBean playlist) {
        this.playlist = playlist;
    }

    /**
     * Always one row more than the items, for the header, and one placeholder row when the list is
     * empty. For example, 5 items give 6 rows, and null or empty gives 1.
     */
    @Override
    public int getItemCount() {
        if (items == null || items.size() == 0) {
            return 1;
        }
        return items.size() + 1;
    }

    /**
     * The previous list object is emptied in place before the new one is adopted. The new list is
     * then sorted by name and every listener is told.
     */
    public void setItems(ArrayList<MediaDataItem> items) {
        if (this.items != null) {
            this.items.clear();
        }
        this.items = items;
        MediaQueue.sortDataItemsByName(items, false);
        notifyDataSetChanged();
        if (dataChangeListener != null) {
            dataChangeListener.onDataChanged();
        }
    }

    // 1: header with actions, 2: media item, 3: empty placeholder
    @Override
    public int getItemViewType(int position) {
        // Tested before the position, so the single row of an empty list is the placeholder even
        // at position 0.
        if (items == null || items.isEmpty()) {
            return 3;
        }

        if (position == 0) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header row. In selection mode add and play are hidden with INVISIBLE, which keeps their
        // space, and their listener and tag are cleared so onClick's null-tag check ignores them.
        if (holder instanceof ActionsViewHolder) {
            if (selecting) {
                ((ActionsViewHolder) holder).addView.setOnClickListener(null);
                ((ActionsViewHolder) holder).addView.setTag(null);
                ((ActionsViewHolder) holder).addView.setVisibility(View.INVISIBLE);

                ((ActionsViewHolder) holder).playAllView.setOnClickListener(null);
                ((ActionsViewHolder) holder).playAllView.setTag(null);
                ((ActionsViewHolder) holder).playAllView.setVisibility(View.INVISIBLE);

                // The title includes the item count, and the select-all box is checked only when
                // the selected count equals the item count, e.g. 4 of 4.
                String tittleText = items == null ? StringDecoder.decode("", "") :
                        StringDecoder.decode("", "") + items.size() + StringDecoder.decode("", "");
                ((ActionsViewHolder) holder).titleText.setText(tittleText);

                ((ActionsViewHolder) holder).selectAllCheck.setVisibility(View.VISIBLE);
                ((ActionsViewHolder) holder).selectAllCheck.setOnClickListener(selectAllListener);
                ((ActionsViewHolder) holder).selectAllCheck
                        .setChecked(selectedIds.size() == items.size());
            } else {
                ((ActionsViewHolder) holder).addView.setVisibility(View.VISIBLE);
                ((ActionsViewHolder) holder).playAllView.setVisibility(View.VISIBLE);

                ((ActionsViewHolder) holder).addView.setOnClickListener(this);
                ((ActionsViewHolder) holder).addView.setTag(position);

                ((ActionsViewHolder) holder).playAllView.setOnClickListener(this);
                ((ActionsViewHolder) holder).playAllView.setTag(position);

                // Normal mode: both header views get this adapter as their listener and tag 0,
                // which sends them into onClick's index-0 branch, and the select-all box is
                // removed from the layout.
                String tittleText = items == null ? StringDecoder.decode("", "") :
                        StringDecoder.decode("", "") + items.size() + StringDecoder.decode("", "");
                ((ActionsViewHolder) holder).titleText.setText(tittleText);

                ((ActionsViewHolder) holder).selectAllCheck.setVisibility(View.GONE);
                ((ActionsViewHolder) holder).selectAllCheck.setOnCheckedChangeListener(null);
            }
        } else if (holder instanceof EmptyViewHolder) {
            ((EmptyViewHolder) holder).countText.setOnClickListener(this);

            // Resizes the placeholder: a fixed 210 dp in landscape, and in portrait the screen
            // height minus 278 dp, e.g. 2000 px minus 556 px gives 1444 px when 278 dp converts to
            // 556 px.
            ViewGroup.LayoutParams layoutParams = ((EmptyViewHolder) holder).container.getLayoutParams();
            // Falls back to match-parent width and wrap-content height when the container has no
            // layout params yet.
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            if (!DisplayUtils.isPortrait(fragment.getActivity())) {
                layoutParams.height = DisplayUtils.dpToPx(fragment.getContext(), 210.0F);
            } else {
                layoutParams.height = DisplayUtils.getScreenHeight(fragment.getContext()) - DisplayUtils.dpToPx(fragment.getContext(), 278.0F);
            }
            ((EmptyViewHolder) holder).container.setLayoutParams(layoutParams);

        } else {
            // Item row: adapter position minus one gives the items index.
            ItemViewHolder holder1 = (ItemViewHolder) holder;
            MediaDataItem item = items.get(position - 1);
            // The row whose i matches the playback manager's current path is highlighted, shows
            // the second art image and the play bar, and animates the bar only while playing.
            if (PlaybackManager.getInstance().getCurrentPath() != null && PlaybackManager.getInstance().getCurrentPath().equals(item.i)) {
                holder1.titleText.setTextColor(ThemeUtils.resolveColor(fragment.getActivity(), R.attr.fo));
                holder1.secondArtImage.setVisibility(View.VISIBLE);
                holder1.playBar.setVisibility(View.VISIBLE);
                if (PlaybackManager.getInstance().isPlaying()) {
                    holder1.playBar.startPlaying();
                } else {
                    holder1.playBar.stopPlaying();
                }

                // Badges are checked in order: a lossless file wins, then item.t of 320 or more.
                // For example, q true, not lossless and t 320 shows the second badge. The playing
                // row uses different drawables from the other rows.
                if (item.q && MediaFileUtils.isLossless(item.i)) {
                    holder1.badgeImage.setVisibility(View.VISIBLE);
                    holder1.badgeImage.setImageResource(R.drawable.s6);
                } else if (item.q && item.t >= 320) {
                    holder1.badgeImage.setVisibility(View.VISIBLE);
                    holder1.badgeImage.setImageResource(R.drawable.q_);
                } else {
                    holder1.badgeImage.setVisibility(View.GONE);
                }

                holder1.stateIcon.setImageResource(R.drawable.qh);
            } else {
                // Rows that are not current stop the bar and hide it with INVISIBLE, so recycled
                // views do not keep animating.
                holder1.titleText.setTextColor(ThemeUtils.resolveColor(fragment.getActivity(), R.attr.kv));
                holder1.playBar.stopPlaying();
                holder1.secondArtImage.setVisibility(View.GONE);
                holder1.playBar.setVisibility(View.INVISIBLE);

                if (item.q && MediaFileUtils.isLossless(item.i)) {
                    holder1.badgeImage.setVisibility(View.VISIBLE);
                    holder1.badgeImage.setImageResource(R.drawable.s5);
                } else if (item.q && item.t >= 320) {
                    holder1.badgeImage.setVisibility(View.VISIBLE);
                    holder1.badgeImage.setImageResource(R.drawable.q9);
                } else {
                    holder1.badgeImage.setVisibility(View.GONE);
                }

                holder1.stateIcon.setImageResource(R.drawable.qi);
            }
            holder1.titleText.setText(item.k);

            // The state icon is shown only when item.q is true and item.j reaches
            // MediaLibrary.MIN_DURATION.
            holder1.stateIcon.setVisibility(item.q && item.j >= MediaLibrary.MIN_DURATION ? View.VISIBLE : View.GONE);

            holder1.detailText.setText(MediaFileUtils.formatDuration(item.j, item.l, item.r, item.q));
            // Selection mode swaps the menu button for a check box that shows the key's current
            // state. The button's tag and listener are cleared so a recycled view keeps no stale
            // handler.
            if (selecting) {
                holder1.menuButton.setTag(null);
                holder1.menuButton.setOnClickListener(null);
                holder1.menuButton.setVisibility(View.GONE);

                holder1.checkBox.setVisibility(View.VISIBLE);
                holder1.checkBox.setTag(position);
                holder1.checkBox.setChecked(selectedIds.contains(item.i));
                holder1.checkBox.setOnClickListener(checkClickListener);
            } else {
                holder1.menuButton.setTag(position);
                holder1.menuButton.setOnClickListener(menuClickListener);
                holder1.menuButton.setVisibility(View.VISIBLE);

                holder1.checkBox.setVisibility(View.GONE);
                holder1.checkBox.setOnClickListener(null);
            }
            // The whole row is tagged with its adapter position for the onClick dispatcher, and
            // long presses go to the selection-entering listener.
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(this);
            holder.itemView.setOnLongClickListener(longClickItemListener);

            // Cover art loads through Glide, scoped to the fragment. The placeholder drawable
            // depends on the same duration threshold as the state icon.
            Glide.with(fragment)
                    .load(ArtUrlResolver.resolve(item.u))
                    .placeholder(item.j >= MediaLibrary.MIN_DURATION ? R.drawable.cover_long_audio : R.drawable.cover_song)
                    .centerCrop()
                    .into(holder1.artImage);
        }
    }

    /**
     * Type 1 builds the header and type 2 an item row. Any other type, in practice 3, builds the
     * placeholder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new ActionsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.iv, parent, false));
        }
        if (viewType == 2) {
            return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fd, parent, false));
        }
        return new EmptyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ex, parent, false));
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    /**
     * Shared click dispatcher for header views, the placeholder text and item rows.
     */
    @Override
    public void onClick(View v) {

        // Ids a8w (the placeholder's text) and ca (the header view held in playAllView) open the
        // item-picking screen with the current items and playlist, before any tag is read.
        if (v.getId() == R.id.a8w || v.getId() == R.id.ca) {
            Analytics.logEvent(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            Intent intent = new Intent(fragment.getActivity(), MusicPlayListSelectActivity.class);
            intent.putParcelableArrayListExtra(StringDecoder.decode("", ""), items);
            intent.putExtra(StringDecoder.decode("", ""), playlist);
            // The fragment gets this screen's result under request code 4369.
            fragment.startActivityForResult(intent, 4369);
            return;
        }

        if (v.getTag() == null) {
            return;
        }

        int index = (int) v.getTag();

        // Tag 0 marks a header view; header clicks are ignored while selecting.
        if (index == 0) {
            if (selecting) {
                return;
            }
            if (v.getId() != R.id.a36) {
                Analytics.logEvent(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                Intent intent = new Intent(fragment.getActivity(), MusicPlayListSelectActivity.class);
                intent.putParcelableArrayListExtra(StringDecoder.decode("", ""), items);
                intent.putExtra(StringDecoder.decode("", ""), playlist);
                fragment.startActivityForResult(intent, 4369);
                return;
            } else {
                // The view with id a36, held in addView, plays the whole list from the start.
                Analytics.logEvent(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                playItems(-1);
                notifyDataSetChanged();
                if (dataChangeListener == null) {
                    return;
                }
                dataChangeListener.onDataChanged();
            }
        } else {
            // Item row: while selecting, a tap toggles the key; otherwise playback starts at that
            // item's index.
            if (selecting) {
                String path = items.get(index - 1).i;
                if (selectedIds.contains(path)) {
                    deselectItem(path);
                } else {
                    selectItem(path);
                }
            } else {
                playItems(index - 1);
            }
            notifyDataSetChanged();
            if (dataChangeListener == null) {
                return;
            }
            dataChangeListener.onDataChanged();
        }
    }

    /**
     * Receives the mode flag and the number of selected keys whenever the selection or the mode
     * changes.
     */
    public interface SelectionListener {
        void onSelectionChanged(boolean selecting, int size);
    }

    /**
     * Called after the list is replaced, the mode changes, an item is deleted or playback is
     * started from the list.
     */
    public interface DataChangeListener {
        void onDataChanged();
    }

    /**
     * Looks up each item row's views once, when the holder is created.
     */
    private static class ItemViewHolder extends RecyclerView.ViewHolder {
        private final AppCompatImageView stateIcon;
        private TextView titleText, detailText;
        private AppCompatImageView menuButton;
        private AppCompatCheckBox checkBox;
        private ImageView badgeImage;
        private RoundImageView artImage, secondArtImage;
        private ItemPlayBarView playBar;

        public ItemViewHolder(View itemView) {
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

    /**
     * playAllView is looked up from id ca and addView from id a36; onClick acts on these ids, not
     * on the field names.
     */
    private static class ActionsViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;
        private View playAllView, addView;
        private AppCompatCheckBox selectAllCheck;

        public ActionsViewHolder(View itemView) {
            super(itemView);

            titleText = (TextView) itemView.findViewById(R.id.it);
            playAllView = itemView.findViewById(R.id.ca);
            addView = itemView.findViewById(R.id.a36);
            selectAllCheck = (AppCompatCheckBox) itemView.findViewById(R.id.a2l);
        }
    }

    /**
     * The placeholder's text view is routed to onClick, and its container is resized on each bind.
     */
    private static class EmptyViewHolder extends RecyclerView.ViewHolder {
        private final TextView countText;
        private ViewGroup container;

        public EmptyViewHolder(View itemView) {
            super(itemView);
            container = (ViewGroup) itemView.findViewById(R.id.re);
            countText = (TextView) itemView.findViewById(R.id.a8w);
        }
    }
}
