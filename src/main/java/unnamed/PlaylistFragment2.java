/*
 * Lists media search results, highlights the matched text, shows playback state per row, and
 * offers a bottom-sheet menu per row for play next, append, delete, share, info and adding to a
 * playlist. Search results arrive through onSearchResults, which fills the adapter with MediaInfo
 * rows and rebuilds the parallel items list of MediaDataItem used for playback; findItem links the
 * two by matching i() against i. The menu listener stores the chosen entry in selectedItem, which
 * the playlist dialog and createPlaylist read later. Rows are redrawn on playback events and
 * deletions.
 */
package unnamed;

import com.bumptech.glide.Glide;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.media.MediaInfo;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.MediaDataItem;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.Collections;

import maxplayer.mediaplayer.videoplayer.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.videolan.vlc.application.BaseActivity;
import org.videolan.vlc.content.PlayListManager;
import org.videolan.vlc.utils.widget.ItemPlayBarView;

public class PlaylistFragment2 extends SearchHistoryFragment {
    /**
     * Source list returned by getMediaItems; set from outside through setMediaInfos and trimmed by
     * onMusicDel.
     */
    private ArrayList<MediaInfo> mediaInfos;
    /**
     * Row action sheet, kept so that a menu click can dismiss it before acting.
     */
    private BottomSheetDialog menuDialog;
    /**
     * Playlist picker sheet, dismissed on any pick before the chosen action runs.
     */
    private BottomSheetDialog playlistDialog;

    /**
     * Entry the last menu action targeted; addToPlaylistAt and createPlaylist act on it, so it
     * must be set before the playlist picker is shown.
     */
    private MediaDataItem selectedItem;


    /**
     * Adds selectedItem to the existing playlist at index in PlayListManager's list and shows a
     * tip under the toolbar; the count returned by addItem is formatted into the tip text.
     */
    private void addToPlaylistAt(int index) {
        PlayListManager.PlayListBean pl = (PlayListManager.PlayListBean) PlayListManager.getInstance().getPlayLists().get(index);
        int rs = PlayListManager.getInstance().addItem(pl, selectedItem);
        String hint = getResources().getString(maxplayer.mediaplayer.videoplayer.R.string.so, rs);
        DialogHelper.showTip(((BaseActivity) getActivity()).getToolbar(), 0, 0, hint);

    }

    /**
     * Shows a bottom sheet listing playlists; the clicked row's tag is its position, and a row
     * without a tag does nothing beyond closing the sheet.
     */
    private void showPlaylistMenu(final MediaDataItem item) {
        RecyclerView rv = new RecyclerView(getActivity());
        rv.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        PlaylistAdapter adt = new PlaylistAdapter(getActivity());
        adt.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (playlistDialog != null && playlistDialog.isShowing()) {
                    playlistDialog.dismiss();
                }
                if (v.getTag() == null) return;
                int index = (int) v.getTag();
                // position 1 creates a new playlist, existing playlists start at position 2
                if (index == 1) {
                    // The name typed here becomes a new playlist holding only selectedItem.
                    DialogHelper.showTextInputDialog(getActivity(), new DialogHelper.OnInputConfirmListener() {
                        @Override
                        public void onConfirm(AppCompatEditText etName) {
                            createPlaylist(etName);
                        }
                    });
                } else {
                    addToPlaylistAt(index - 2);
                }
            }
        });
        rv.setAdapter(adt);
        playlistDialog = DialogHelper.showBottomSheet(getActivity(), rv, null);
    }

    /**
     * Registers the new playlist with the manager first, then adds a one-element list holding
     * selectedItem to it; the name is used exactly as typed.
     */
    private void createPlaylist(AppCompatEditText etName) {
        PlayListManager.PlayListBean pl = new PlayListManager.PlayListBean();
        ArrayList<MediaDataItem> items = new ArrayList<>();
        pl.setName(etName.getText().toString());
        items.add(selectedItem);
        PlayListManager.getInstance().addPlayList(pl);
        PlayListManager.getInstance().addItems(pl, items, ((BaseActivity) getActivity()).getToolbar());
    }

    /**
     * Adapter for the result rows; filter is the search text to highlight, and it is also what
     * gets recorded to search history when a row or row action is used.
     */
    class MediaListAdapter extends BaseListAdapter<MediaInfo> implements View.OnClickListener {
        private CharSequence filter;
        private PlaylistFragment2 getOuter() {
            return PlaylistFragment2.this;
        }
        /**
         * Highlight color for the matched text, resolved from the theme once when the adapter is
         * built.
         */
        private int highlightColor;


        /**
         * Despite its name, this deletes the entry. If it is the current track, playback first
         * moves to the next one; when playNext fails, it stops if the queue is empty or else
         * restarts the queue at index 0. The path is then passed to deleteItems as a one-element
         * list.
         */
        private void playItem(MediaDataItem item) {
            ArrayList<String> deleteItems = new ArrayList<>();
            String delPath = item.i;
            PlaybackManager manager = PlaybackManager.getInstance();
            if (manager != null) {
                if (manager.getCurrentPath() != null && manager.getCurrentPath().equals(item.i)) {
                    delPath = manager.getCurrentPath();
                    if (!manager.playNext()) {
                        if (manager.getPlaylist() == null || manager.getPlaylist().size() == 0) {
                            manager.stop(getActivity(), true);
                        } else {
                            manager.playFrom(getActivity(), manager.getPlaylist(), getString(maxplayer.mediaplayer.videoplayer.R.string.ur), -1, 0);
                        }
                    }
                }
            }
            deleteItems.add(delPath);
            deleteItems(deleteItems);
        }

        /**
         * Handles the six row-menu actions: the view's id picks the action and its tag carries the
         * row's MediaInfo, which findItem maps back to a MediaDataItem, so a row missing from
         * items does nothing.
         */
        private View.OnClickListener menuClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuDialog != null && menuDialog.isShowing()) {
                    menuDialog.dismiss();
                }
                if (v.getTag() == null) return;
                // Records the search text in history before any action runs.
                if (filter != null) {
                    getOuter().addToHistory(filter.toString());
                }
                MediaDataItem item = findItem((MediaInfo) v.getTag());
                if (item == null) return;
                selectedItem = item;
                PlaybackManager manager = PlaybackManager.getInstance();
                Toolbar t;
                String hint;
                // Only play next and append break out of the switch, and only when the manager
                // reports at least one entry added; every other path returns, so the tip below
                // appears just for those two. The q flag picks between two messages.
                switch (v.getId()) {
                    case R.id.xu:
                        if (manager == null) return;
                        if (manager.addAfterCurrent(item) > 0) {
                            t = ((BaseActivity) getActivity()).getToolbar();
                            hint = getString(item.q ? maxplayer.mediaplayer.videoplayer.R.string.sp : maxplayer.mediaplayer.videoplayer.R.string.st, 1);
                            break;
                        }
                        return;
                    case R.id.a2t:
                        ShareHelper.share(getActivity(), Collections.singleton(item.i), null, StringLookup.decode("", ""));
                        return;
                    case R.id.jd:
                        // Some paths need confirmation first; the positive button runs the same
                        // deletion as the direct branch.
                        if (DeleteTask.requiresConfirmation(item.i)) {
                            new androidx.appcompat.app.AlertDialog.Builder(getActivity())
                                    .setTitle(null)
                                    .setMessage(maxplayer.mediaplayer.videoplayer.R.string.zr)
                                    .setPositiveButton(maxplayer.mediaplayer.videoplayer.R.string.gv, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            playItem(item);
                                        }
                                    })
                                    .setNegativeButton(maxplayer.mediaplayer.videoplayer.R.string.cm, null)
                                    .show()
                            ;
                        } else {
                            playItem(item);
                        }
                        return;
                    case R.id.cc:
                        showPlaylistMenu(item);
                        return;
                    case R.id.yx:
                        DialogHelper.showMediaInfo(getActivity(), item);
                        return;
                    case R.id.cd:
                        if (manager == null) return;
                        if (manager.appendItem(item) > 0) {
                            t = ((BaseActivity) getActivity()).getToolbar();
                            hint = getString(item.q ? maxplayer.mediaplayer.videoplayer.R.string.sp : maxplayer.mediaplayer.videoplayer.R.string.st, 1);
                            break;
                        }
                        return;
                    default:
                        return;
                }
                DialogHelper.showTip(t, 0, 0, hint);
            }
        };

        /**
         * Builds a fresh row view on each call, with no view reuse.
         */
        @Override
        protected View createView(MediaInfo item, int position) {
            MediaViewHolder viewHolder = new MediaViewHolder(View.inflate(getActivity(), maxplayer.mediaplayer.videoplayer.R.layout.es, null));
            String title = item.h();
            // Case-insensitive highlight of the first match: for title "Blue Song" and filter
            // "song" the lowercased index is 5, so the span covers 5 to 9.
            if (!TextUtils.isEmpty(filter) && title.toLowerCase().contains(filter.toString().toLowerCase())) {
                ForegroundColorSpan cs = new ForegroundColorSpan(highlightColor);
                SpannableString cx = new SpannableString(title);
                cx.setSpan(cs, title.toLowerCase().indexOf(filter.toString().toLowerCase()),
                        title.toLowerCase().indexOf(filter.toString().toLowerCase()) + filter.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                viewHolder.getTextView(R.id.w3).setText(cx);
            } else viewHolder.getTextView(R.id.w3).setText(title);


            // The current track's row shows the play bar, animated only while playing, plus the
            // playing badge and icon variants; other rows stop and hide the bar and use the plain
            // variants.
            if (PlaybackManager.getInstance().getCurrentPath() != null &&
                    PlaybackManager.getInstance().getCurrentPath().equals(item.i())) {
                viewHolder.getView(R.id.e9).setVisibility(View.VISIBLE);
                if (PlaybackManager.getInstance().isPlaying()) ((ItemPlayBarView) viewHolder.getView(R.id.e9)).startPlaying();
                else ((ItemPlayBarView) viewHolder.getView(R.id.e9)).stopPlaying();
                // Files accepted by isPlaylistFile get the lossless badge; others show the HQ
                // badge only at a bitrate of 320 or more, so 319 hides it and 320 shows it.
                if (MediaFileUtils.isPlaylistFile(item.i())) {
                    viewHolder.getView(R.id.z0).setVisibility(View.VISIBLE);
                    ((ImageView) viewHolder.getView(R.id.z0)).setImageResource(R.drawable.badge_lossless_playing);
                } else {
                    if (item.getMusicInfo().getBitrate() < 320) {
                        viewHolder.getView(R.id.z0).setVisibility(View.GONE);
                    } else {
                        viewHolder.getView(R.id.z0).setVisibility(View.VISIBLE);
                        ((ImageView) viewHolder.getView(R.id.z0)).setImageResource(R.drawable.badge_hq_playing);
                    }
                }
                viewHolder.getImageView(R.id.ki).setImageResource(R.drawable.qh);
            } else {
                ((ItemPlayBarView) viewHolder.getView(R.id.e9)).stopPlaying();
                viewHolder.getView(R.id.e9).setVisibility(View.INVISIBLE);
                if (MediaFileUtils.isPlaylistFile(item.i())) {
                    viewHolder.getView(R.id.z0).setVisibility(View.VISIBLE);
                    ((ImageView) viewHolder.getView(R.id.z0)).setImageResource(R.drawable.badge_lossless);
                } else {
                    if (item.getMusicInfo().getBitrate() < 320) {
                        viewHolder.getView(R.id.z0).setVisibility(View.GONE);
                    } else {
                        viewHolder.getView(R.id.z0).setVisibility(View.VISIBLE);
                        ((ImageView) viewHolder.getView(R.id.z0)).setImageResource(R.drawable.badge_hq);
                    }
                }
                viewHolder.getImageView(R.id.ki).setImageResource(R.drawable.qi);
            }

            // Cover art is loaded from the matching MediaDataItem's u field, and the placeholder
            // depends on whether its j field reaches MediaLibrary.MIN_DURATION.
            Glide.with(PlaylistFragment2.this)
                    .load(ArtUrlResolver.resolve(findItem(item).u))
                    .centerCrop()
                    .placeholder(findItem(item).j >= MediaLibrary.MIN_DURATION ? R.drawable.cover_long_audio : R.drawable.cover_song)
                    .into(viewHolder.getImageView(R.id.iu));
            // The ki icon shows only for items at least MIN_DURATION long.
            viewHolder.getView(R.id.ki).setVisibility(item.getDuration() >= MediaLibrary.MIN_DURATION ? View.VISIBLE : View.GONE);
            viewHolder.getTextView(R.id.dt).setText(MediaFileUtils.formatDuration(item.getDuration(), item.getLastPosition(), item.getMusicInfo().getArtist(), true));
            // Both the overflow view and the row carry the MediaInfo as their tag; onClick and
            // onItemClick read it back from there.
            viewHolder.getView(R.id.tw).setOnClickListener(this);
            viewHolder.getView(R.id.tw).setTag(item);
            viewHolder.getItemView().setTag(item);
            return viewHolder.getItemView();
        }

        public MediaListAdapter() {
            highlightColor = ThemeUtils.resolveColor(getActivity(), maxplayer.mediaplayer.videoplayer.R.attr.fo);
        }

        public CharSequence getFilter() {
            return filter;
        }

        public void setFilter(CharSequence filter) {
            this.filter = filter;
        }

        /**
         * Opens the row menu: hides the keyboard, shows a sheet titled with h(), and gives each of
         * the six action views the same MediaInfo tag and the shared menuClickListener.
         */
        @Override
        public void onClick(View v) {
            DialogHelper.hideKeyboard(getContext(), searchEditText);
            MediaInfo item = (MediaInfo) v.getTag();
            View menuView = View.inflate(getActivity(), maxplayer.mediaplayer.videoplayer.R.layout.i0, null);
            menuDialog = DialogHelper.showBottomSheet(getActivity(), menuView, null);
            ((TextView) menuView.findViewById(R.id.a7w)).setText(item.h());
            View item_menu_play_next = menuView.findViewById(R.id.xu);
            item_menu_play_next.setTag(v.getTag());
            item_menu_play_next.setOnClickListener(menuClickListener);
            View item_menu_to_playlist = menuView.findViewById(R.id.cc);
            item_menu_to_playlist.setTag(v.getTag());
            item_menu_to_playlist.setOnClickListener(menuClickListener);
            View item_menu_append_playlist = menuView.findViewById(R.id.cd);
            item_menu_append_playlist.setTag(v.getTag());
            item_menu_append_playlist.setOnClickListener(menuClickListener);
            View item_menu_delete = menuView.findViewById(R.id.jd);
            item_menu_delete.setTag(v.getTag());
            item_menu_delete.setOnClickListener(menuClickListener);
            View item_menu_share = menuView.findViewById(R.id.a2t);
            item_menu_share.setTag(v.getTag());
            item_menu_share.setOnClickListener(menuClickListener);
            View item_menu_info = menuView.findViewById(R.id.yx);
            item_menu_info.setTag(v.getTag());
            item_menu_info.setOnClickListener(menuClickListener);
        }
    }

    /**
     * Linear search of items for the entry whose i field equals info.i(); returns null when either
     * is null or nothing matches, and the first match wins.
     */
    private MediaDataItem findItem(MediaInfo info) {
        if (items == null || info == null) {
            return null;
        }
        for (int i = 0; i < items.size(); i++) {
            MediaDataItem item = items.get(i);
            if (item.i.equals(info.i())) {
                return item;
            }
        }
        return null;
    }


    /**
     * Creates the adapter lazily on first request; other methods check adapter for null because it
     * may not exist yet.
     */
    @Override
    protected BaseAdapter getListAdapter() {
        if (adapter == null) adapter = new MediaListAdapter();
        return adapter;
    }

    private String placeholder = StringLookup.decode("", "");

    @Override
    protected ArrayList<MediaInfo> getMediaItems() {
        return mediaInfos;
    }

    /**
     * onPlay delegates to onPlaybackPaused, so both state changes redraw the rows and update the
     * play bar and icons; the redraw is skipped once the fragment is no longer alive. Progress
     * updates are declined, and stop and position events are ignored.
     */
    private PlaybackManager.PlaybackListener playbackListener = new PlaybackManager.PlaybackListener() {
        @Override
        public void onPlay() {
            onPlaybackPaused();
        }

        @Override
        public void onPlaybackPaused() {
            if (isAlive() && adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public boolean wantsProgress() {
            return false;
        }

        @Override
        public void onPlaybackStopped() {

        }

        @Override
        public void onPositionChanged(long position) {

        }
    };

    /**
     * After the base handling, removes from items every entry whose i field is among the deleted
     * paths. Matches are collected first so the list is not changed while it is walked, and the
     * list is then redrawn.
     */
    @Override
    protected void onItemsDeleted(ArrayList<String> paths) {
        super.onItemsDeleted(paths);
        if (items == null) return;
        if (paths != null && paths.size() > 0) {
            ArrayList<MediaDataItem> matchedItems = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                if (paths.contains(items.get(i).i)) {
                    matchedItems.add(items.get(i));
                }
            }
            items.removeAll(matchedItems);
        }
        adapter.notifyDataSetChanged();
    }

    private MediaListAdapter adapter;

    /**
     * Subscribes to EventBus on attach; the matching unregister happens in onDestroy.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        EventBus.getDefault().register(this);
    }

    /**
     * Ignored until the adapter exists; otherwise sets the highlight text and rows and rebuilds
     * items from the same results, so lookups match what is shown.
     */
    @Override
    protected void onSearchResults(String filter, ArrayList<MediaInfo> items) {
        if (adapter != null) {
            adapter.setFilter(filter);
            adapter.setItems(items);
            this.items = MediaFileUtils.toMediaDataItems(items);
        }
    }

    private ArrayList<MediaDataItem> items;

    /**
     * The playback listener is added here and removed in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PlaybackManager.getInstance().addListener(playbackListener);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        PlaybackManager.getInstance().removeListener(playbackListener);
    }

    public void setMediaInfos(ArrayList<MediaInfo> mediaInfos) {
        this.mediaInfos = mediaInfos;
    }

    /**
     * Plays the whole result list starting at the tapped row: startIndex is the last position
     * whose i field matches, or 0 when none does. The list is copied, so later edits to items do
     * not change what is handed to the manager. Other tag types fall through to the base handler.
     */
    @Override
    public void onItemClick(AdapterView<?> l, View v, int position, long id) {
        if (v.getTag() == null) return;
        if (v.getTag() instanceof MediaInfo) {
            MediaInfo item = (MediaInfo) v.getTag();
            PlaybackManager manager = PlaybackManager.getInstance();
            if (manager != null) {
                int startIndex = 0;
                for (int i = 0; i < items.size(); i++) {
                    MediaDataItem tmp = items.get(i);
                    if (item.i().equals(tmp.i)) {
                        startIndex = i;
                    }
                }

                ArrayList<MediaDataItem> cc = new ArrayList<>(items);
                manager.playFrom(getActivity(), cc, getResources().getString(maxplayer.mediaplayer.videoplayer.R.string.ur), -1, startIndex);
                if (adapter != null)
                    adapter.notifyDataSetChanged();
                // The current filter is recorded in history after playback starts.
                addToHistory(adapter.getFilter().toString());
            }
        } else super.onItemClick(l, v, position, id);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Runs on the main thread and removes only the first MediaInfo whose i() equals e.path. When
     * the search box has text, it then reruns the search so the shown results drop the track too.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMusicDel(MusicDeletedEvent e) {
        for (int i = 0; i < mediaInfos.size(); i++) {
            MediaInfo item = mediaInfos.get(i);
            if (item.i() != null && item.i().equals(e.path)) {
                mediaInfos.remove(i);
                break;
            }
        }
        if (TextUtils.isEmpty(searchEditText.getText())) return;
        filterMedia(searchEditText.getText().toString());
    }
}
