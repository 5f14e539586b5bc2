package org.videolan.vlc.fragments;

import android.animation.Animator;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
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
import com.google.android.exoplayer2.MediaDataItem;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import maxplayer.mediaplayer.videoplayer.R;
import maxplayer.mediaplayer.videoplayer.activity.MainActivity;

import org.greenrobot.eventbus.ThreadMode;
import org.videolan.vlc.content.PlayListManager;
import org.videolan.vlc.utils.widget.ItemPlayBarView;

import unnamed.ApplicationState;
import unnamed.Analytics;
import unnamed.BaseListAdapter;
import unnamed.CastHelper;
import unnamed.CoverSizeChecker;
import unnamed.DialogHelper;
import org.greenrobot.eventbus.EventBus;
import unnamed.DeleteTask;
import unnamed.ImageLoader;
import unnamed.ImageViewTarget;
import unnamed.LibraryRefreshEvent;
import unnamed.MediaDeletedEvent;
import unnamed.MediaLibrary;
import unnamed.MediaListUtils;
import unnamed.MediaNameUpdater;
import unnamed.MediaRenamedEvent;
import unnamed.MediaUriUtils;
import unnamed.PlaylistChangedEvent;
import unnamed.PlaylistPickerAdapter;
import unnamed.RenameTask;
import unnamed.ResourceDrawable;
import unnamed.ShareHelper;
import unnamed.StringLookup;
import org.greenrobot.eventbus.Subscribe;
import unnamed.ThemeUtils;
import unnamed.ToastUtils;
import unnamed.Transition;
import unnamed.MediaFiles;
import unnamed.ViewHolder;
import unnamed.Playlist;

public class MusicSearchFragment extends BaseSearchFragment {
    private BottomSheetDialog moreDialog;
    private BottomSheetDialog playlistDialog;
    private MusicSearchAdapter adapter;
    private MediaDataItem selectedItem;
    private ArrayList searchResults = new ArrayList<>();
    private ArrayList mediaItems;
    private String searchQuery;
    private ArrayList mediaInfos;
    private RenameTask renameTask;
    private static int RENAME_REQUEST_CODE = 0xA11;
    private static int WRITE_REQUEST_CODE = 0xA12;
    private Uri writeUri = null;
    private String pendingOldName = "";
    private String pendingNewName = "";
    private String label = StringLookup.lookup("", "");

    private Playlist.Listener playerListener = new Playlist.Listener() {
        @Override
        public void onPlayStateChanged() {

        }

        @Override
        public void onProgress(long progress) {

        }

        @Override
        public boolean onRepeat() {
            return false;
        }

        @Override
        public void onItemChanged(MediaDataItem mediaDataItem) {

        }

        @Override
        public void onListChanged() {
            if (isAlive() && adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onQueueChanged() {
            onListChanged();
        }
    };

    @Override
    protected BaseAdapter getResultAdapter() {
        if (adapter == null) adapter = new MusicSearchAdapter();
        return adapter;
    }

    @Override
    protected ArrayList getAllItems() {
        return mediaInfos;
    }

    public void setMediaInfos(ArrayList MediaInfos) {
        this.mediaInfos = MediaInfos;
    }

    @Override
    protected void onItemsDeleted(ArrayList filePaths) {
        super.onItemsDeleted(filePaths);
        if (mediaItems == null) return;
        if (filePaths != null && filePaths.size() > 0) {
            ArrayList deleted = new ArrayList();
            for (int i = 0; i < mediaItems.size(); i++) {
                if (filePaths.contains(((MediaDataItem) mediaItems.get(i)).a)) {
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
        searchResults = new ArrayList(allItems);
        if (adapter != null) {
            adapter.setQuery(query);
            adapter.setItems(searchResults);
            mediaItems = MediaListUtils.toMediaItems(searchResults);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RENAME_REQUEST_CODE && renameTask != null) {
            renameTask.handleResult(resultCode, data);
        } else if (requestCode == WRITE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                if (renameTask != null
                        && writeUri != null
                        && renameTask.hasUriAccess(writeUri, pendingNewName)) {
                    renameTask.retry(pendingOldName, pendingNewName);
                }
            } else {
                writeUri = null;
                pendingOldName = "";
                pendingNewName = "";
                if (renameTask != null) {
                    renameTask.cancel();
                }
            }
        }
    }

    class MusicSearchAdapter extends BaseListAdapter implements View.OnClickListener {
        private CharSequence query;
        private int highlightColor = ThemeUtils.getThemeColor(getActivity(), R.attr.colorAccent);
        private AppCompatImageView favoriteIcon;
        private LottieAnimationView favoriteAnimation;

        private View.OnClickListener menuClickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (v.getTag() == null) {
                    if (moreDialog != null && moreDialog.isShowing()) moreDialog.dismiss();
                    return;
                }
                if (query != null) saveQuery(query.toString());
                final MediaDataItem item = findMediaDataItem((MediaInfo) v.getTag());
                if (item == null) {
                    if (moreDialog != null && moreDialog.isShowing()) moreDialog.dismiss();
                    return;
                }
                selectedItem = item;
                Playlist mediaPlayer = Playlist.getInstance();
                switch (v.getId()) {
                    case R.id.playNext:
                        if (mediaPlayer == null) return;
                        int count = mediaPlayer.addNext(item);
                        if (count > 0) {
                            DialogHelper.showMessage(((org.videolan.vlc.application.BaseActivity) getActivity()).getToolbar(), 0, 0,
                                    getString((item.i ? R.string.number_song_add_queue : R.string.number_video_add_queue), 1));
                        }
                        break;
                    case R.id.add_to_playlist:
                        showPlaylistPicker(item);
                        break;
                    case R.id.add_to_queue:
                        if (mediaPlayer == null) return;
                        int num = mediaPlayer.addToQueue(item);
                        if (num > 0) {
                            DialogHelper.showMessage(((org.videolan.vlc.application.BaseActivity) getActivity()).getToolbar(), 0, 0,
                                    getString((item.i ? R.string.number_song_add_queue : R.string.number_video_add_queue), 1));
                        }
                        break;
                    case R.id.delete:
                        boolean needSpecialConfirm = DeleteTask.requiresConfirmation(Playlist.getInstance().getCurrentMedia());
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
                        ShareHelper.shareFiles(getActivity(), Collections.singleton(item.a), null, StringLookup.lookup("", ""));
                        break;
                    case R.id.property:
                        DialogHelper.showProperties(getActivity(), item);
                        break;
                    case R.id.rename:
                        renameItem(item);
                        break;
                    case R.id.rl_favorite:
                        if (PlayListManager.getInstance().isFavorite(item.a)) {
                            PlayListManager.getInstance().removeFavorite(item);
                            if (favoriteIcon != null) {
                                favoriteIcon.setVisibility(View.VISIBLE);
                                favoriteIcon.setImageResource(R.drawable.ic_video_menu_favorite);
                            }
                        } else {
                            PlayListManager.getInstance().addFavorite(item);
                            if (favoriteIcon != null) {
                                favoriteIcon.setVisibility(View.INVISIBLE);
                                favoriteIcon.setImageResource(R.drawable.ic_video_menu_favorite_s);
                            }
                            if (favoriteAnimation != null && !favoriteAnimation.s()) {
                                favoriteAnimation.setVisibility(View.VISIBLE);
                                favoriteAnimation.u();
                            }
                        }
                        EventBus.getDefault().post(new PlaylistChangedEvent(PlayListManager.getInstance().getFavorites()));
                        return;
                }
                if (moreDialog != null && moreDialog.isShowing()) moreDialog.dismiss();
            }
        };

        private void removeMediaItem(MediaDataItem item) {
            ArrayList files = new ArrayList();
            Playlist playlist = Playlist.getInstance();
            if (playlist != null && playlist.getCurrentMedia() != null && playlist.getCurrentMedia().equals(item.a)) {
                String mediaPath = playlist.getCurrentMedia();
                if (!playlist.isStopped()) {
                    if (playlist.getQueue() == null || playlist.getQueue().size() == 0) {
                        playlist.playFromStorage(getActivity(), true);
                    } else {
                        playlist.playAll(getActivity(), playlist.getQueue(), getString(R.string.playing_queue), -1, 0);
                    }
                }
                files.add(mediaPath);
                deleteItems(files);
            } else {
                files.add(item.a);
                deleteItems(files);
            }
        }

        @Override
        protected View getView(Object item, int position) {
            return bindItemView((MediaInfo) item, position);
        }

        protected View bindItemView(MediaInfo mediaInfo, int position) {
            ViewHolder holder = new ViewHolder(View.inflate(getActivity(), R.layout.item_all_music_search, null));
            String name = mediaInfo.f();
            if (!TextUtils.isEmpty(query)
                    && name.toLowerCase().contains(query.toString().toLowerCase())) {
                ForegroundColorSpan highlightSpan = new ForegroundColorSpan(highlightColor);
                SpannableString nameSpan = new SpannableString(name);
                nameSpan.setSpan(highlightSpan, name.toLowerCase().indexOf(query.toString().toLowerCase()),
                        name.toLowerCase().indexOf(query.toString().toLowerCase()) + query.length(),
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                holder.findTextView(R.id.music_name).setText(nameSpan);
            } else {
                holder.findTextView(R.id.music_name).setText(name);
            }
            if (Playlist.getInstance().getCurrentMedia() != null && Playlist.getInstance().getCurrentMedia().equals(mediaInfo.g())) {
                holder.findView(R.id.barview).setVisibility(View.VISIBLE);
                if (Playlist.getInstance().isPlaying()) ((ItemPlayBarView) holder.findView(R.id.barview)).startAnim();
                else
                ((ItemPlayBarView) holder.findView(R.id.barview)).stopAnim();
                if (MediaListUtils.isHighQuality(mediaInfo.g())) {
                    holder.findView(R.id.rate).setVisibility(View.VISIBLE);
                    ((ImageView) holder.findView(R.id.rate)).setImageResource(R.drawable.ic_hq_new_s);
                } else if (mediaInfo.e().f() >= 320) {
                    holder.findView(R.id.rate).setVisibility(View.VISIBLE);
                    ((ImageView) holder.findView(R.id.rate)).setImageResource(R.drawable.ic_320k_s);
                } else {
                    holder.findView(R.id.rate).setVisibility(View.GONE);
                }
                holder.findImageView(R.id.eBookFlag).setImageResource(R.drawable.ic_ebook);
            } else {
                ((ItemPlayBarView) holder.findView(R.id.barview)).stopAnim();
                holder.findView(R.id.barview).setVisibility(View.INVISIBLE);
                if (MediaListUtils.isHighQuality(mediaInfo.g())) {
                    holder.findView(R.id.rate).setVisibility(View.VISIBLE);
                    ((ImageView) holder.findView(R.id.rate)).setImageResource(R.drawable.ic_hq_new_n);
                } else if (mediaInfo.e().f() >= 320) {
                    holder.findView(R.id.rate).setVisibility(View.VISIBLE);
                    ((ImageView) holder.findView(R.id.rate)).setImageResource(R.drawable.ic_320k_n);
                } else {
                    holder.findView(R.id.rate).setVisibility(View.GONE);
                }
                holder.findImageView(R.id.eBookFlag).setImageResource(R.drawable.ic_ebook_n);
            }
            MediaDataItem mediaDataItem = findMediaDataItem(mediaInfo);
            if (mediaDataItem != null) {
                boolean isPlaying = false;
                if (Playlist.getInstance().getCurrentMedia() != null && Playlist.getInstance().getCurrentMedia().equals(mediaDataItem.a))
                    isPlaying = true;
                String coverUrl = MediaUriUtils.toUri(mediaDataItem.m);
                if (isPlaying) {
                    holder.findImageView(R.id.cover).setImageDrawable(null);
                    holder.findImageView(R.id.cover).setVisibility(View.VISIBLE);
                    ImageLoader.with(MusicSearchFragment.this).load(coverUrl).centerCrop().dontAnimate().into(new ImageViewTarget(holder.findImageView(R.id.cover)) {
                        @Override
                        public void onResourceReady(Object resource, Transition animation) {
                            setResource((ResourceDrawable) resource, animation);
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            ((ImageView) view).setImageResource(R.drawable.icon_music_cover_playing);
                        }

                        @Override
                        public void setResource(ResourceDrawable resource, Transition animation) {
                            super.setResource(resource, animation);
                        }
                    });
                } else {
                    int placeId;
                    if (mediaDataItem.b >= MediaLibrary.newThreshold) {
                        placeId = R.drawable.icon_cover_ebook_small_new;
                    } else {
                        placeId = R.drawable.ic_music_play_list_cover_new;
                    }
                    if (CoverSizeChecker.isLargeCover()) {
                        if (mediaDataItem.b >= MediaLibrary.newThreshold) {
                            placeId = R.drawable.icon_cover_ebook_small;
                        } else {
                            placeId = R.drawable.ic_music_play_list_cover;
                        }
                    }
                    holder.findImageView(R.id.cover).setVisibility(View.VISIBLE);
                    ImageLoader.with(MusicSearchFragment.this).load(MediaUriUtils.toUri(mediaDataItem.m)).centerCrop().placeholder(placeId).into(holder.findImageView(R.id.cover));
                }
            }
            holder.findTextView(R.id.artist).setText(MediaListUtils.formatSubtitle(mediaInfo.d(), mediaInfo.k(), mediaInfo.e().c(), true));
            holder.findView(R.id.more).setOnClickListener(this);
            holder.findView(R.id.more).setTag(mediaInfo);
            holder.getRootView().setTag(mediaInfo);
            return holder.getRootView();
        }

        public CharSequence getQuery() {
            return query;
        }

        public void setQuery(CharSequence query) {
            this.query = query;
        }

        @Override
        public void onClick(View v) {
            DialogHelper.hideKeyboard(getContext(), searchEditText);
            final MediaInfo mediaInfo = (MediaInfo) v.getTag();
            View contentView = View.inflate(getActivity(), R.layout.music_frag_item_more, null);
            moreDialog = DialogHelper.showBottomSheet(getActivity(), contentView, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (isAlive()) {
                        if (favoriteIcon != null) {
                            favoriteIcon = null;
                        }
                        if (favoriteAnimation != null) {
                            favoriteAnimation.v();
                        }
                        if (getActivity() instanceof MainActivity) {
                            ((MainActivity) getActivity()).setBottomSheetShowing(false);
                        }
                    }
                }
            }, new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    if (isAlive() && getActivity() instanceof MainActivity) {
                        ((MainActivity) getActivity()).setBottomSheetShowing(true);
                    }
                }
            });
            favoriteIcon = contentView.findViewById(R.id.iv_favorite);
            boolean isFavorite = PlayListManager.getInstance().isFavorite(mediaInfo.g());
            favoriteAnimation = contentView.findViewById(R.id.lottie_favorite);
            favoriteAnimation.setAnimation(StringLookup.lookup("", ""));
            favoriteAnimation.i(new Animator.AnimatorListener() {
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
            if (favoriteIcon != null) favoriteIcon.setImageResource(isFavorite ? R.drawable.ic_video_menu_favorite_s : R.drawable.ic_video_menu_favorite);
            ((TextView) contentView.findViewById(com.iab.omid.library.inmobi.R.id.title)).setText(mediaInfo.f());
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
        EventBus.getDefault().register(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Playlist.getInstance().addListener(playerListener);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        if (view.getTag() == null) return;
        if (!(view.getTag() instanceof MediaInfo)) {
            super.onItemClick(parent, view, position, id);
            return;
        }
        MediaInfo item = (MediaInfo) view.getTag();
        Playlist mediaPlayer = Playlist.getInstance();
        if (mediaPlayer != null) {
            int playPosition = 0;
            for (int i = 0; i < mediaItems.size(); i++) {
                MediaDataItem mediaItem = (MediaDataItem) mediaItems.get(i);
                if (item.g().equals(mediaItem.a)) {
                    playPosition = i;
                }
            }
            ArrayList list = new ArrayList(mediaItems);
            mediaPlayer.playAll(getActivity(), list, getResources().getString(R.string.playing_queue), -1, playPosition);
            if (adapter != null) adapter.notifyDataSetChanged();
            saveQuery(adapter.getQuery().toString());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMusicDel(MediaDeletedEvent event) {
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

    private void showPlaylistPicker(final MediaDataItem value) {
        RecyclerView contentView = new RecyclerView(getActivity());
        contentView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        final PlaylistPickerAdapter pickerAdapter = new PlaylistPickerAdapter(getActivity());
        pickerAdapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playlistDialog != null && playlistDialog.isShowing())
                    playlistDialog.dismiss();
                if (v.getTag() == null) return;
                if (v.getTag() instanceof String) {
                    DialogHelper.showInputDialog(getActivity(), false, new DialogHelper.InputCallback() {
                        @Override
                        public void onInput(AppCompatEditText input) {
                            createPlaylistAndAdd(input);
                        }
                    });
                } else if (v.getTag() instanceof Integer) {
                    int position = (int) v.getTag();
                    addToPlaylistAt(position - 1);
                }
            }
        });
        contentView.setAdapter(pickerAdapter);
        playlistDialog = DialogHelper.showBottomSheet(getActivity(), contentView, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (isAlive() && getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).setBottomSheetShowing(false);
                }
            }
        }, new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (!isAlive()) return;
                ApplicationState.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() instanceof MainActivity) {
                            ((MainActivity) getActivity()).setBottomSheetShowing(true);
                        }
                    }
                }, 200L);
            }
        });
    }

    private void createPlaylistAndAdd(AppCompatEditText editText) {
        final PlayListManager.PlayListBean playlist = new PlayListManager.PlayListBean();
        ArrayList mediaInfos = new ArrayList<>();
        playlist.setName(editText.getText().toString());
        mediaInfos.add(selectedItem);
        Analytics.logEvent(StringLookup.lookup("", ""), StringLookup.lookup("", ""));
        PlayListManager.getInstance().addPlaylist(playlist);
        PlayListManager.getInstance().addItems(playlist, mediaInfos, null);
        Analytics.logEvent(StringLookup.lookup("", ""), StringLookup.lookup("", ""));
    }

    private MediaDataItem findMediaDataItem(MediaInfo mediaInfo) {
        if (mediaItems == null || mediaInfo == null)
            return null;
        for (int i = 0; i < mediaItems.size(); i++) {
            MediaDataItem item = (MediaDataItem) mediaItems.get(i);
            if (item.a.equals(mediaInfo.g())) {
                return item;
            }
        }
        return null;
    }

    private void renameItem(final MediaDataItem item) {
        writeUri = null;
        pendingOldName = "";
        pendingNewName = "";
        renameTask = new RenameTask(item.a, item, new RenameTask.Callback() {
            @Override
            public void onReady() {
                if (!isAlive()) return;
                dismissProgress();
                if (renameTask != null) {
                    renameTask.start(MusicSearchFragment.this, RENAME_REQUEST_CODE);
                }
            }

            @Override
            public void onFailed() {
                renameTask = null;
                if (!isAlive()) return;
                dismissProgress();
                ToastUtils.showToastRes(R.string.rename_failed);
            }

            @Override
            public void onWriteRequired(String fromPath, String newPath) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    return;
                }
                writeUri = MediaFiles.findMediaUri(ApplicationState.getAppContext(), fromPath);
                if (writeUri == null) {
                    return;
                }

                pendingOldName = fromPath;
                pendingNewName = newPath;
                // Ask the user for write access to the file; the answer arrives in onActivityResult
                List<Uri> uriList = new ArrayList<>(1);
                uriList.add(writeUri);
                PendingIntent pendingIntent = MediaStore.createWriteRequest(getContext().getContentResolver(), uriList);
                try {
                    startIntentSenderForResult(pendingIntent.getIntentSender(), WRITE_REQUEST_CODE, null, 0, 0, 0, null);
                } catch (IntentSender.SendIntentException ignored) {
                }
            }

            @Override
            public void onPending() {
                if (!isAlive()) return;
                showProgress(R.string.rename, true);
            }

            @Override
            public void onSuccess(String fromPath, String newPath, Object mediaObject) {
                renameTask = null;
                if (!isAlive()) return;
                dismissProgress();
                if (mediaInfos != null
                        && !mediaInfos.isEmpty()
                        && fromPath != null
                        && newPath != null) {
                    for (Object object : mediaInfos) {
                        MediaInfo mediaInfo = (MediaInfo) object;
                        String path = mediaInfo.g();
                        if (!TextUtils.isEmpty(path) && path.equalsIgnoreCase(fromPath)) {
                            mediaInfo.C(newPath);
                            mediaInfo.B(CastHelper.toDisplayName(newPath));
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
                            mediaInfo.B(CastHelper.toDisplayName(newPath));
                        }
                    }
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

                if (mediaItems != null
                        && !mediaItems.isEmpty()
                        && fromPath != null
                        && newPath != null) {
                    for (Object object : mediaItems) {
                        MediaDataItem dataItem = (MediaDataItem) object;
                        String path = dataItem.a;
                        if (!TextUtils.isEmpty(path) && path.equalsIgnoreCase(fromPath)) {
                            dataItem.a = newPath;
                            dataItem.c = CastHelper.toDisplayName(newPath);
                        }
                    }
                }

                if (MediaLibrary.getItems() != null && !MediaLibrary.getItems().isEmpty()) {
                    ArrayList list = MediaLibrary.getItems();
                    if (list != null && !list.isEmpty()) {
                        for (Object object : list) {
                            MediaInfo mediaInfo = (MediaInfo) object;
                            if (mediaInfo != null && mediaInfo.g().equalsIgnoreCase(fromPath)) {
                                mediaInfo.C(newPath);
                                mediaInfo.B(CastHelper.toDisplayName(newPath));
                            }
                        }
                    }
                }

                MediaNameUpdater.INSTANCE.updateMediaName(
                        getContext(),
                        fromPath,
                        newPath
                );

                PlayListManager.getInstance().updatePath(fromPath, newPath);
                EventBus.getDefault().post(new MediaRenamedEvent(fromPath, newPath, false));
                EventBus.getDefault().post(new LibraryRefreshEvent());
                if (Playlist.getInstance().isPlaying()) {
                    Playlist.getInstance().updateName(fromPath, newPath);
                }
                if (adapter != null) {
                    adapter.setItems(searchResults);
                }
                if (searchResults.isEmpty() && emptyHint != null) {
                    emptyHint.setVisibility(View.VISIBLE);
                }
                MediaFiles.broadcastFilePath(ApplicationState.getAppContext(), fromPath);
            }
        }, true);
        renameTask.attach(this);
    }

    private void addToPlaylistAt(int index) {
        PlayListManager.PlayListBean playlistBean = (PlayListManager.PlayListBean) PlayListManager.getInstance().getPlaylists().get(index);
        int count = PlayListManager.getInstance().addItem(playlistBean, selectedItem);
        ToastUtils.showToast(getResources().getString(R.string.song_added, count));
    }

    @Override
    public void onPause() {
        super.onPause();

    }
}
