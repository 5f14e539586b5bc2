/*
 * Shows music search results and acts on them. The base class filters the full list from
 * getAllItems and calls onFilterResult with the matches. The matches are stored in searchResults
 * and converted into a parallel MediaDataItem list (mediaItems), which is used as the playback
 * queue and for item lookup. The inner adapter draws each row with the query highlighted, the play
 * state, quality badges and a cover. Tapping a row plays the whole result list from that song, and
 * each row's "more" button opens a bottom sheet whose actions all run through menuClickListener.
 * selectedItem and renameTask carry state from one callback to a later one, and the EventBus and
 * player listener are registered and released in paired lifecycle callbacks.
 */
package org.videolan.vlc.fragments;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import androidx.appcompat.widget.AppCompatImageView;
import androidx.media.MediaInfo;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.MediaDataItem;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import maxplayer.mediaplayer.videoplayer.R;
import maxplayer.mediaplayer.videoplayer.activity.MainActivity;

import org.greenrobot.eventbus.ThreadMode;
import org.videolan.vlc.content.PlayListManager;
import org.videolan.vlc.content.VideoFavoriteManager;
import org.videolan.vlc.utils.widget.ItemPlayBarView;

import unnamed.ApplicationState;
import unnamed.Analytics;
import unnamed.BaseListAdapter;
import unnamed.AppUtils2;
import unnamed.ArtUrlResolver;
import unnamed.CoverSizeChecker;
import unnamed.DialogHelper;
import org.greenrobot.eventbus.EventBus;
import unnamed.DeleteTask;
import unnamed.MediaLibrary;
import unnamed.ActivityHost;
import unnamed.MediaChangedEvent;
import unnamed.MediaInfoDatabase;
import unnamed.MediaPair;
import unnamed.MediaFileUtils;
import unnamed.MediaViewHolder;
import unnamed.MusicDeletedEvent;
import unnamed.PendingPicker;
import unnamed.PlaybackManager;
import unnamed.PlaylistAdapter;
import unnamed.PlaylistChangedEvent;
import unnamed.RenameEvent;
import unnamed.ShareHelper;
import unnamed.StringLookup;
import org.greenrobot.eventbus.Subscribe;
import unnamed.ThemeUtils;
import unnamed.ToastUtils;
import unnamed.MediaFiles;

public class MusicSearchFragment extends BaseSearchFragment implements ActivityHost {
    /**
     * Action sheet for the row whose "more" button was tapped last; the menu handlers and the
     * favorite animation check it before dismissing or hiding views.
     */
    private BottomSheetDialog moreDialog;
    /**
     * Playlist picker sheet; the picker's click handler dismisses it before acting on the chosen
     * entry.
     */
    private BottomSheetDialog playlistDialog;
    private MusicSearchAdapter adapter;
    /**
     * Set by menuClickListener before it dispatches an action. createPlaylistAndAdd and
     * addToPlaylistAt read it later, after the sheets have closed, so they depend on a menu tap
     * having happened first.
     */
    private MediaDataItem selectedItem;
    /**
     * Copy of the latest filter output and the adapter's item list; onRenamed edits entries in
     * place and may remove one.
     */
    private ArrayList searchResults = new ArrayList<>();
    /**
     * MediaDataItem counterpart of searchResults, rebuilt only in onFilterResult. It stays null
     * until the first filter runs while the adapter exists, and findMediaDataItem then returns
     * null.
     */
    private ArrayList mediaItems;
    private String searchQuery;
    /**
     * Unfiltered source list, supplied through setMediaInfos and handed to the base filter through
     * getAllItems.
     */
    private ArrayList mediaInfos;
    /**
     * Pending rename that outlives the dialog while a permission request is open; onFailure and
     * onRenamed set it back to null, so late activity results are ignored.
     */
    private PendingPicker renameTask;
    /**
     * Passed to startPermissionRequest and matched in onActivityResult to route the result back to
     * renameTask.
     */
    private static int RENAME_REQUEST_CODE = 0xA11;
    private String label = StringLookup.lookup("", "");

    /**
     * Registered in onCreate and removed in onDestroy; it redraws the rows so the play bar and the
     * "_playing" badges follow the player.
     */
    private PlaybackManager.PlaybackListener playerListener = new PlaybackManager.PlaybackListener() {
        @Override
        public void onPlay() {
            // Starting playback needs the same full redraw as pausing, so this reuses that
            // handler.
            onPlaybackPaused();
        }

        @Override
        public void onPlaybackPaused() {
            // Callbacks can arrive after the fragment is gone or before getResultAdapter has
            // created the adapter; either case skips the redraw.
            if (isAlive() && adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public boolean wantsProgress() {
            // Rows only show a playing or paused state, which the callbacks above cover, so no
            // progress ticks are needed.
            return false;
        }

        @Override
        public void onPlaybackStopped() {

        }

        @Override
        public void onPositionChanged(long progress) {

        }
    };

    @Override
    protected BaseAdapter getResultAdapter() {
        // Created lazily on first request. Until then onFilterResult only stores the results and
        // does not rebuild mediaItems.
        if (adapter == null) adapter = new MusicSearchAdapter();
        return adapter;
    }

    @Override
    protected ArrayList getAllItems() {
        // Null until setMediaInfos is called.
        return mediaInfos;
    }

    public void setMediaInfos(ArrayList MediaInfos) {
        this.mediaInfos = MediaInfos;
    }

    @Override
    protected void onItemsDeleted(ArrayList filePaths) {
        // After the base handling, entries whose i is in filePaths are dropped so the queue built
        // in onItemClick no longer contains them. For example, with filePaths [a] and items with i
        // values a and b, only b is left. Matches are collected first and removed in one
        // removeAll, so the indexed loop never runs over a shrinking list.
        super.onItemsDeleted(filePaths);
        if (mediaItems == null) return;
        if (filePaths != null && filePaths.size() > 0) {
            ArrayList deleted = new ArrayList();
            for (int i = 0; i < mediaItems.size(); i++) {
                if (filePaths.contains(((MediaDataItem) mediaItems.get(i)).i)) {
                    deleted.add((MediaDataItem) mediaItems.get(i));
                }
            }
            mediaItems.removeAll(deleted);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onFilterResult(String query, ArrayList allItems) {
        searchQuery = query;
        // Copied so that removals in onRenamed do not change the list the base class passed in.
        searchResults = new ArrayList(allItems);
        if (adapter != null) {
            // The query is set before the items so that rows drawn for the new results use the new
            // highlight.
            adapter.setQuery(query);
            adapter.setItems(searchResults);
            // The queue and lookup list stay aligned with the rows only when this line runs.
            mediaItems = MediaFileUtils.toMediaDataItems(searchResults);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and a pending task must be present.
        if (requestCode == RENAME_REQUEST_CODE && renameTask != null) {
            renameTask.onActivityResult(resultCode, data);
        }
    }

    /**
     * Builds each result row and handles the row's "more" button. It also owns the action sheet's
     * favorite views while that sheet is open.
     */
    class MusicSearchAdapter extends BaseListAdapter implements View.OnClickListener {
        private CharSequence query;
        /**
         * The accent color is resolved once, when the adapter is built, and used for the query
         * highlight.
         */
        private int highlightColor = ThemeUtils.getThemeColor(getActivity(), R.attr.colorAccent);
        /**
         * This field and the next refer to views in the currently open sheet. onClick sets them,
         * and the dismiss listener clears the icon and cancels the animation, so a favorite toggle
         * only touches the sheet on screen.
         */
        private AppCompatImageView favoriteIcon;
        private LottieAnimationView favoriteAnimation;

        private View.OnClickListener menuClickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // With no tag there is no item to act on, so the sheet is just closed.
                if (v.getTag() == null) {
                    if (moreDialog != null && moreDialog.isShowing()) moreDialog.dismiss();
                    return;
                }
                // The current query is saved to history before any action, whichever action it
                // turns out to be.
                if (query != null) addToHistory(query.toString());
                // The row's MediaInfo is resolved to its MediaDataItem. If mediaItems is null or
                // has no match, the sheet closes with no action.
                final MediaDataItem item = findMediaDataItem((MediaInfo) v.getTag());
                if (item == null) {
                    if (moreDialog != null && moreDialog.isShowing()) moreDialog.dismiss();
                    return;
                }
                // Remembered for the playlist picker, whose callbacks run after this handler
                // returns.
                selectedItem = item;
                PlaybackManager mediaPlayer = PlaybackManager.getInstance();
                switch (v.getId()) {
                    case R.id.playNext:
                        // Returning here skips the dismiss at the end, so the sheet stays open
                        // when there is no player.
                        if (mediaPlayer == null) return;
                        int count = mediaPlayer.addAfterCurrent(item);
                        // The confirmation appears only when the player reports at least one
                        // inserted item. The text is one of two strings chosen by item.q,
                        // formatted with a count of 1.
                        if (count > 0) {
                            DialogHelper.showMessage(((org.videolan.vlc.application.BaseActivity) getActivity()).getToolbar(), 0, 0,
                                    getString((item.q ? R.string.sp : R.string.st), 1));
                        }
                        break;
                    case R.id.add_to_playlist:
                        showPlaylistPicker(item);
                        break;
                    case R.id.add_to_queue:
                        if (mediaPlayer == null) return;
                        int num = mediaPlayer.appendItem(item);
                        if (num > 0) {
                            DialogHelper.showMessage(((org.videolan.vlc.application.BaseActivity) getActivity()).getToolbar(), 0, 0,
                                    getString((item.q ? R.string.sp : R.string.st), 1));
                        }
                        break;
                    case R.id.delete:
                        // When DeleteTask needs no confirmation, the item is deleted at once and
                        // the method returns before the shared dismiss. Otherwise a confirm dialog
                        // is shown, the sheet closes through the break, and the deletion runs only
                        // on the positive button.
                        boolean needSpecialConfirm = DeleteTask.requiresConfirmation(item.i);
                        if (!needSpecialConfirm) {
                            removeMediaItem(item);
                            return;
                        } else {
                            DialogHelper.showConfirmDialog(getActivity(),
                                    getString(R.string.song_delete_desc),
                                    R.string.cancel,
                                    R.string.delete,
                                    null, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            removeMediaItem(item);
                                        }
                                    });
                        }
                        break;
                    case R.id.share:
                        ShareHelper.share(getActivity(), Collections.singleton(item.i), null, StringLookup.lookup("", ""));
                        break;
                    case R.id.property:
                        DialogHelper.showProperties(getActivity(), item);
                        break;
                    case R.id.rename:
                        renameItem(item);
                        break;
                    case R.id.rl_favorite:
                        // The favorite toggle returns early, so the sheet stays open. When adding,
                        // the static icon is hidden while the animation plays, and onAnimationEnd
                        // shows it again. Either way, a PlaylistChangedEvent for the favorites
                        // list id is posted so listeners can refresh.
                        if (VideoFavoriteManager.getInstance().isFavorite(item.i)) {
                            VideoFavoriteManager.getInstance().removeFavorite(item);
                            if (favoriteIcon != null) {
                                favoriteIcon.setVisibility(View.VISIBLE);
                                favoriteIcon.setImageResource(R.drawable.ic_video_menu_favorite);
                            }
                        } else {
                            VideoFavoriteManager.getInstance().addFavorite(item);
                            if (favoriteIcon != null) {
                                favoriteIcon.setVisibility(View.INVISIBLE);
                                favoriteIcon.setImageResource(R.drawable.ic_video_menu_favorite_s);
                            }
                            if (favoriteAnimation != null && !favoriteAnimation.isAnimating()) {
                                favoriteAnimation.setVisibility(View.VISIBLE);
                                favoriteAnimation.playAnimation();
                            }
                        }
                        EventBus.getDefault().post(new PlaylistChangedEvent(VideoFavoriteManager.getInstance().getCurrentPlayListId()));
                        return;
                }
                // Every action that reaches the break closes the sheet here.
                if (moreDialog != null && moreDialog.isShowing()) moreDialog.dismiss();
            }
        };

        /**
         * If the item is the current track, playback is moved off it first. With an empty queue
         * the player stops; otherwise the queue restarts at position 0. Both branches then pass a
         * one-element list to deleteItems. In the first branch mediaPath equals item.i, because of
         * the equality check.
         */
        private void removeMediaItem(MediaDataItem item) {
            ArrayList files = new ArrayList();
            PlaybackManager playlist = PlaybackManager.getInstance();
            if (playlist != null && playlist.getCurrentPath() != null && playlist.getCurrentPath().equals(item.i)) {
                String mediaPath = playlist.getCurrentPath();
                if (playlist.hasPlayer()) {
                    if (playlist.getPlaylist() == null || playlist.getPlaylist().size() == 0) {
                        playlist.stop(getActivity(), true);
                    } else {
                        playlist.playFrom(getActivity(), playlist.getPlaylist(), getString(R.string.ur), -1, 0);
                    }
                }
                files.add(mediaPath);
                deleteItems(files);
            } else {
                files.add(item.i);
                deleteItems(files);
            }
        }

        @Override
        protected View createView(Object item, int position) {
            // Every row is a MediaInfo from searchResults.
            return bindItemView((MediaInfo) item, position);
        }

        protected View bindItemView(MediaInfo mediaInfo, int position) {
            // A fresh view and holder are inflated on every call; no view is reused.
            MediaViewHolder holder = new MediaViewHolder(View.inflate(getActivity(), R.layout.item_all_music_search, null));
            String name = mediaInfo.h();
            // Only the first case-insensitive match is colored, and the original casing of the
            // name is kept. Example: name "Hello World" and query "wor" give a lowercase indexOf
            // of 6, so the span covers 6 to 9, which is "Wor". The highlight uses the accent
            // color.
            if (!TextUtils.isEmpty(query)
                    && name.toLowerCase().contains(query.toString().toLowerCase())) {
                ForegroundColorSpan highlightSpan = new ForegroundColorSpan(highlightColor);
                SpannableString nameSpan = new SpannableString(name);
                nameSpan.setSpan(highlightSpan, name.toLowerCase().indexOf(query.toString().toLowerCase()),
                        name.toLowerCase().indexOf(query.toString().toLowerCase()) + query.length(),
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                holder.getTextView(R.id.music_name).setText(nameSpan);
            } else {
                holder.getTextView(R.id.music_name).setText(name);
            }
            // The current track's row shows the play bar, animated only while the player is
            // playing, and uses the "_playing" badge variants and a different eBookFlag image.
            // Other rows keep the bar INVISIBLE, which still reserves its space. Badges are
            // checked in order: lossless first, then a bitrate of 320 or more for HQ. A 256 kbps
            // file shows no badge, and a 320 kbps file shows HQ.
            if (PlaybackManager.getInstance().getCurrentPath() != null && PlaybackManager.getInstance().getCurrentPath().equals(mediaInfo.g())) {
                holder.getView(R.id.barview).setVisibility(View.VISIBLE);
                if (PlaybackManager.getInstance().isPlaying()) ((ItemPlayBarView) holder.getView(R.id.barview)).startPlaying();
                else
                ((ItemPlayBarView) holder.getView(R.id.barview)).stopPlaying();
                if (MediaFileUtils.isLossless(mediaInfo.g())) {
                    holder.getView(R.id.rate).setVisibility(View.VISIBLE);
                    ((ImageView) holder.getView(R.id.rate)).setImageResource(R.drawable.badge_lossless_playing);
                } else if (mediaInfo.getMusicInfo().getBitrate() >= 320) {
                    holder.getView(R.id.rate).setVisibility(View.VISIBLE);
                    ((ImageView) holder.getView(R.id.rate)).setImageResource(R.drawable.badge_hq_playing);
                } else {
                    holder.getView(R.id.rate).setVisibility(View.GONE);
                }
                holder.getImageView(R.id.eBookFlag).setImageResource(R.drawable.qh);
            } else {
                ((ItemPlayBarView) holder.getView(R.id.barview)).stopPlaying();
                holder.getView(R.id.barview).setVisibility(View.INVISIBLE);
                if (MediaFileUtils.isLossless(mediaInfo.g())) {
                    holder.getView(R.id.rate).setVisibility(View.VISIBLE);
                    ((ImageView) holder.getView(R.id.rate)).setImageResource(R.drawable.badge_lossless);
                } else if (mediaInfo.getMusicInfo().getBitrate() >= 320) {
                    holder.getView(R.id.rate).setVisibility(View.VISIBLE);
                    ((ImageView) holder.getView(R.id.rate)).setImageResource(R.drawable.badge_hq);
                } else {
                    holder.getView(R.id.rate).setVisibility(View.GONE);
                }
                holder.getImageView(R.id.eBookFlag).setImageResource(R.drawable.qi);
            }
            // A cover is loaded only when a matching MediaDataItem exists; otherwise the cover
            // view keeps its layout default.
            MediaDataItem mediaDataItem = findMediaDataItem(mediaInfo);
            if (mediaDataItem != null) {
                boolean isPlaying = false;
                if (PlaybackManager.getInstance().getCurrentPath() != null && PlaybackManager.getInstance().getCurrentPath().equals(mediaDataItem.i))
                    isPlaying = true;
                String coverUrl = ArtUrlResolver.resolve(mediaDataItem.u);
                // The playing row clears any old image and loads without a crossfade, falling back
                // to the playing cover on error. Other rows show a placeholder chosen by comparing
                // j with MediaLibrary.MIN_DURATION.
                if (isPlaying) {
                    holder.getImageView(R.id.cover).setImageDrawable(null);
                    holder.getImageView(R.id.cover).setVisibility(View.VISIBLE);
                    Glide.with(MusicSearchFragment.this).load(coverUrl).centerCrop().dontAnimate().error(R.drawable.icon_music_cover_playing).into(holder.getImageView(R.id.cover));
                } else {
                    int placeId;
                    if (mediaDataItem.j >= MediaLibrary.MIN_DURATION) {
                        placeId = R.drawable.cover_long_audio;
                    } else {
                        placeId = R.drawable.cover_song;
                    }
                    if (CoverSizeChecker.isLargeCover()) {
                        if (mediaDataItem.j >= MediaLibrary.MIN_DURATION) {
                            placeId = R.drawable.cover_long_audio;
                        } else {
                            placeId = R.drawable.cover_song;
                        }
                    }
                    holder.getImageView(R.id.cover).setVisibility(View.VISIBLE);
                    Glide.with(MusicSearchFragment.this).load(ArtUrlResolver.resolve(mediaDataItem.u)).centerCrop().placeholder(placeId).into(holder.getImageView(R.id.cover));
                }
            }
            // The second text line is built by formatDuration from the duration, the last position
            // and the artist.
            holder.getTextView(R.id.artist).setText(MediaFileUtils.formatDuration(mediaInfo.getDuration(), mediaInfo.getLastPosition(), mediaInfo.getMusicInfo().getArtist(), true));
            // The same MediaInfo is tagged on the button and on the whole row; onClick and
            // onItemClick read it back from there.
            holder.getView(R.id.more).setOnClickListener(this);
            holder.getView(R.id.more).setTag(mediaInfo);
            holder.getItemView().setTag(mediaInfo);
            return holder.getItemView();
        }

        public CharSequence getQuery() {
            return query;
        }

        public void setQuery(CharSequence query) {
            this.query = query;
        }

        @Override
        public void onClick(View v) {
            // The keyboard is hidden before the sheet opens.
            DialogHelper.hideKeyboard(getContext(), searchEditText);
            final MediaInfo mediaInfo = (MediaInfo) v.getTag();
            View contentView = View.inflate(getActivity(), R.layout.music_frag_item_more, null);
            // On dismiss, the icon reference is dropped, the animation is cancelled and
            // MainActivity is told no dialog is showing. On show, the flag is set to true. Both
            // listeners check isAlive first.
            moreDialog = DialogHelper.showBottomSheet(getActivity(), contentView, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (isAlive()) {
                        if (favoriteIcon != null) {
                            favoriteIcon = null;
                        }
                        if (favoriteAnimation != null) {
                            favoriteAnimation.cancelAnimation();
                        }
                        if (getActivity() instanceof MainActivity) {
                            ((MainActivity) getActivity()).setDialogShowing(false);
                        }
                    }
                }
            }, new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    if (isAlive() && getActivity() instanceof MainActivity) {
                        ((MainActivity) getActivity()).setDialogShowing(true);
                    }
                }
            });
            favoriteIcon = contentView.findViewById(R.id.iv_favorite);
            // The initial favorite state comes from VideoFavoriteManager, keyed by the row's g().
            boolean isFavorite = VideoFavoriteManager.getInstance().isFavorite(mediaInfo.g());
            favoriteAnimation = contentView.findViewById(R.id.lottie_favorite);
            favoriteAnimation.setAnimation(StringLookup.lookup("", ""));
            // When the animation ends, the static icon is shown again, and the animation view is
            // hidden only while the sheet is still open.
            favoriteAnimation.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (isAlive()) {
                        if (favoriteIcon != null) {
                            favoriteIcon.setVisibility(View.VISIBLE);
                        }
                        if (favoriteAnimation != null && moreDialog != null && moreDialog.isShowing())
                            favoriteAnimation.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            // The icon starts out showing the current favorite state.
            if (favoriteIcon != null) favoriteIcon.setImageResource(isFavorite ? R.drawable.ic_video_menu_favorite_s : R.drawable.ic_video_menu_favorite);
            ((TextView) contentView.findViewById(R.id.title)).setText(mediaInfo.h());
            // Every action view gets the row's MediaInfo as its tag and shares menuClickListener,
            // which resolves the item from the tag and branches on the view id.
            View playNextView = contentView.findViewById(R.id.playNext);
            playNextView.setTag(v.getTag());
            playNextView.setOnClickListener(menuClickListener);
            View addToPlaylistView = contentView.findViewById(R.id.add_to_playlist);
            addToPlaylistView.setTag(v.getTag());
            addToPlaylistView.setOnClickListener(menuClickListener);
            View addToQueueView = contentView.findViewById(R.id.add_to_queue);
            addToQueueView.setTag(v.getTag());
            addToQueueView.setOnClickListener(menuClickListener);
            View deleteView = contentView.findViewById(R.id.delete);
            deleteView.setTag(v.getTag());
            deleteView.setOnClickListener(menuClickListener);
            View renameView = contentView.findViewById(R.id.rename);
            renameView.setTag(v.getTag());
            renameView.setOnClickListener(menuClickListener);
            View shareView = contentView.findViewById(R.id.share);
            shareView.setTag(v.getTag());
            shareView.setOnClickListener(menuClickListener);
            View propertyView = contentView.findViewById(R.id.property);
            propertyView.setTag(v.getTag());
            propertyView.setOnClickListener(menuClickListener);
            View rlFavorite = contentView.findViewById(R.id.rl_favorite);
            rlFavorite.setTag(v.getTag());
            rlFavorite.setOnClickListener(menuClickListener);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered here and unregistered in onDetach; onMusicDel receives events only within
        // that window.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with removeListener in onDestroy, so rows refresh only while the fragment exists.
        PlaybackManager.getInstance().addListener(playerListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PlaybackManager.getInstance().removeListener(playerListener);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Rows without a tag are ignored, and tags other than MediaInfo go to the base handler.
        if (view.getTag() == null) return;
        if (!(view.getTag() instanceof MediaInfo)) {
            super.onItemClick(parent, view, position, id);
            return;
        }
        MediaInfo item = (MediaInfo) view.getTag();
        PlaybackManager mediaPlayer = PlaybackManager.getInstance();
        if (mediaPlayer != null) {
            // The start position is the index in mediaItems whose i equals the clicked g(). The
            // last match wins, and position 0 is used when nothing matches. Clicking the third
            // result starts at 2. The queue is a copy, so later edits to mediaItems do not change
            // what is playing.
            int playPosition = 0;
            for (int i = 0; i < mediaItems.size(); i++) {
                MediaDataItem mediaItem = (MediaDataItem) mediaItems.get(i);
                if (item.g().equals(mediaItem.i)) {
                    playPosition = i;
                }
            }
            ArrayList list = new ArrayList(mediaItems);
            mediaPlayer.playFrom(getActivity(), list, getResources().getString(R.string.ur), -1, playPosition);
            if (adapter != null) adapter.notifyDataSetChanged();
            // The query is saved to history after playback starts.
            addToHistory(adapter.getQuery().toString());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMusicDel(MusicDeletedEvent event) {
        // Only the first entry whose g() equals the event path is removed. The filter is then
        // rerun, which refreshes the results through onFilterResult, but only if the search box
        // has text.
        for (int i = 0; i < mediaInfos.size(); i++) {
            MediaInfo mediaInfo = (MediaInfo) mediaInfos.get(i);
            if (mediaInfo.g() != null && mediaInfo.g().equals(event.path)) {
                mediaInfos.remove(i);
                break;
            }
        }
        if (TextUtils.isEmpty(searchEditText.getText())) return;
        filterItems(searchEditText.getText().toString());
    }

    /**
     * Tag 1 opens a name prompt that creates a new playlist; any other tag is an adapter position
     * offset by 2 from the playlist index. Tag 2 gives the first playlist, and tag 5 gives index
     * 3. The sheet is dismissed first, and a null tag does nothing more.
     */
    private void showPlaylistPicker(final MediaDataItem value) {
        RecyclerView contentView = new RecyclerView(getActivity());
        contentView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        final PlaylistAdapter pickerAdapter = new PlaylistAdapter(getActivity());
        pickerAdapter.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playlistDialog != null && playlistDialog.isShowing())
                    playlistDialog.dismiss();
                if (v.getTag() == null) return;
                if ((int) v.getTag() == 1) {
                    DialogHelper.showInputDialog(getActivity(), false, new DialogHelper.InputCallback() {
                        @Override
                        public void onInput(AppCompatEditText input) {
                            createPlaylistAndAdd(input);
                        }
                    });
                } else {
                    int position = (int) v.getTag();
                    addToPlaylistAt(position - 2);
                }
            }
        });
        contentView.setAdapter(pickerAdapter);
        playlistDialog = DialogHelper.showBottomSheet(getActivity(), contentView, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (isAlive() && getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).setDialogShowing(false);
                }
            }
        }, new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (!isAlive()) return;
                // The dialog-showing flag is set 200 ms after the sheet appears; isAlive is
                // checked when the sheet shows, not when the delay ends.
                ApplicationState.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() instanceof MainActivity) {
                            ((MainActivity) getActivity()).setDialogShowing(true);
                        }
                    }
                }, 200L);
            }
        });
    }

    /**
     * Builds a playlist named from the input and registers it with the manager before adding
     * selectedItem to it. Analytics events are logged before and after.
     */
    private void createPlaylistAndAdd(AppCompatEditText editText) {
        final PlayListManager.PlayListBean playlist = new PlayListManager.PlayListBean();
        ArrayList mediaInfos = new ArrayList<>();
        playlist.setName(editText.getText().toString());
        mediaInfos.add(selectedItem);
        Analytics.logEvent(StringLookup.lookup("", ""), StringLookup.lookup("", ""));
        PlayListManager.getInstance().addPlayList(playlist);
        PlayListManager.getInstance().addItems(playlist, mediaInfos, null);
        Analytics.logEvent(StringLookup.lookup("", ""), StringLookup.lookup("", ""));
    }

    /**
     * Linear search that returns the first entry whose i equals the given g(). It returns null for
     * null inputs, a null mediaItems or no match.
     */
    private MediaDataItem findMediaDataItem(MediaInfo mediaInfo) {
        if (mediaItems == null || mediaInfo == null)
            return null;
        for (int i = 0; i < mediaItems.size(); i++) {
            MediaDataItem item = (MediaDataItem) mediaItems.get(i);
            if (item.i.equals(mediaInfo.g())) {
                return item;
            }
        }
        return null;
    }

    private void renameItem(final MediaDataItem item) {
        // PendingPicker shows the rename dialog (see the last line) and reports back. onStart
        // shows progress; onMoved requests a permission, whose result comes back through
        // onActivityResult; onFailure clears the task and shows a toast.
        renameTask = new PendingPicker(item.i, item, new PendingPicker.RenameCallback() {
            @Override
            public void onMoved() {
                if (!isAlive()) return;
                dismissProgress();
                if (renameTask != null) {
                    renameTask.startPermissionRequest(MusicSearchFragment.this, RENAME_REQUEST_CODE);
                }
            }

            @Override
            public void onFailure() {
                renameTask = null;
                if (!isAlive()) return;
                dismissProgress();
                ToastUtils.showToastRes(R.string.rename_failed);
            }

            @Override
            public void onStart() {
                if (!isAlive()) return;
                showProgress(R.string.rename, true);
            }

            @Override
            public void onRenamed(String fromPath, String newPath, Object mediaObject) {
                renameTask = null;
                if (!isAlive()) return;
                dismissProgress();
                // On success, every in-memory copy is updated by a case-insensitive match on the
                // old value: mediaInfos (whose new value is also broadcast), searchResults,
                // mediaItems and the MediaLibrary cache. The database, playlists, EventBus
                // listeners, the player and the adapter follow.
                if (mediaInfos != null
                        && !mediaInfos.isEmpty()
                        && fromPath != null
                        && newPath != null) {
                    for (Object object : mediaInfos) {
                        MediaInfo mediaInfo = (MediaInfo) object;
                        String path = mediaInfo.g();
                        if (!TextUtils.isEmpty(path) && path.equalsIgnoreCase(fromPath)) {
                            mediaInfo.C(newPath);
                            mediaInfo.B(AppUtils2.deriveName(newPath));
                            MediaFiles.broadcastFilePath(
                                    ApplicationState.getAppContext(),
                                    newPath
                            );
                        }
                    }
                }

                if (searchResults != null
                        && !searchResults.isEmpty()
                        && fromPath != null
                        && newPath != null) {
                    for (Object result : searchResults) {
                        MediaInfo mediaInfo = (MediaInfo) result;
                        String path = mediaInfo.g();
                        if (!TextUtils.isEmpty(path) && path.equalsIgnoreCase(fromPath)) {
                            mediaInfo.C(newPath);
                            mediaInfo.B(AppUtils2.deriveName(newPath));
                        }
                    }
                    // If the new value no longer contains the query (a case-sensitive check), the
                    // renamed entry is dropped from the results; only its first match is removed.
                    // With query "live" and a new value ending in "studio.mp3", the entry
                    // disappears.
                    if (!TextUtils.isEmpty(searchQuery) && !newPath.contains(searchQuery)) {
                        for (Iterator iterator = searchResults.iterator(); iterator.hasNext(); ) {
                            MediaInfo mediaInfo = (MediaInfo) iterator.next();
                            String path = mediaInfo.g();
                            if (path != null && path.equalsIgnoreCase(newPath)) {
                                iterator.remove();
                                break;
                            }
                        }
                    }
                }

                // mediaItems is updated so findMediaDataItem and the playback queue keep matching
                // the renamed rows.
                if (mediaItems != null
                        && !mediaItems.isEmpty()
                        && fromPath != null
                        && newPath != null) {
                    for (Object object : mediaItems) {
                        MediaDataItem dataItem = (MediaDataItem) object;
                        String path = dataItem.i;
                        if (!TextUtils.isEmpty(path) && path.equalsIgnoreCase(fromPath)) {
                            dataItem.i = newPath;
                            dataItem.k = AppUtils2.deriveName(newPath);
                        }
                    }
                }

                if (MediaLibrary.getCachedMedia() != null && !MediaLibrary.getCachedMedia().isEmpty()) {
                    ArrayList list = MediaLibrary.getCachedMedia();
                    if (list != null && !list.isEmpty()) {
                        for (Object object : list) {
                            MediaInfo mediaInfo = (MediaInfo) object;
                            if (mediaInfo != null && mediaInfo.g().equalsIgnoreCase(fromPath)) {
                                mediaInfo.C(newPath);
                                mediaInfo.B(AppUtils2.deriveName(newPath));
                            }
                        }
                    }
                }

                // Persisted asynchronously as a single old-to-new pair.
                new MediaInfoDatabase(getContext()).updateValuesAsync(
                        Collections.singletonList(new MediaPair<>(fromPath, newPath)));

                PlayListManager.getInstance().updatePath(fromPath, newPath);
                EventBus.getDefault().post(new RenameEvent(fromPath, newPath, false));
                EventBus.getDefault().post(new MediaChangedEvent(true, false));
                // The player is told about the rename only while it is playing.
                if (PlaybackManager.getInstance().isPlaying()) {
                    PlaybackManager.getInstance().renameItem(new RenameEvent(fromPath, newPath, false));
                }
                if (adapter != null) {
                    adapter.setItems(searchResults);
                }
                // Shows the empty hint when the removal above left no results.
                if (searchResults.isEmpty() && emptyHint != null) {
                    emptyHint.setVisibility(View.VISIBLE);
                }
                // The old value is broadcast here; new values were broadcast in the mediaInfos
                // loop.
                MediaFiles.broadcastFilePath(ApplicationState.getAppContext(), fromPath);
            }
        });
        renameTask.showRenameDialog(this);
    }

    private void addToPlaylistAt(int index) {
        // The index comes from the picker's tag minus 2. The count returned by addItem is shown in
        // the toast.
        PlayListManager.PlayListBean playlistBean = PlayListManager.getInstance().getPlayLists().get(index);
        int count = PlayListManager.getInstance().addItem(playlistBean, selectedItem);
        ToastUtils.showToast(getResources().getString(R.string.song_added, count));
    }

    @Override
    public void onPause() {
        super.onPause();

    }
}
