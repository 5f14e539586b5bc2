/*
 * Hosts a playlist detail screen that shows either a video or a music playlist fragment, chosen
 * from intent extras, and reacts to the shared PlaybackManager by showing or hiding a mini player
 * bar while the activity is resumed. Fragments call playMedia, which either opens a nested folder
 * group or turns a MediaGroup's list into MediaDataItem queue entries. It saves that queue in
 * PlaylistStore under a fresh id, then hands it to the running audio player, sends it to a cast
 * device, or launches a video or shorts player after a full-screen ad. It also shows a short-lived
 * popup whose action opens another instance of this activity for a given playlist.
 */
package maxplayer.mediaplayer.videoplayer.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.media.MediaInfo;

import com.google.android.exoplayer2.MediaDataItem;
import com.google.android.gms.ads.ad.full.ShowFullScreenAdUtil;

import java.util.ArrayList;
import java.util.List;

import maxplayer.mediaplayer.videoplayer.R;

import org.videolan.vlc.cast.CastExpandedControlsActivity;
import org.videolan.vlc.cast.CastService;
import org.videolan.vlc.content.PlayListManager;
import org.videolan.vlc.content.VideoPlayListManager;
import org.videolan.vlc.fragments.AudioPlayerFragment;
import org.videolan.vlc.fragments.MusicPlaylistDetailFragment;
import org.videolan.vlc.fragments.VideoFileAndFolderListFragment;
import org.videolan.vlc.fragments.VideoFileListFragment;
import org.videolan.vlc.fragments.playlist.VideoPlaylistDetailFragment;

import unnamed.ApplicationState;
import unnamed.Analytics;
import unnamed.BaseActivity;
import unnamed.AppUtils2;
import unnamed.CastMediaResult;
import unnamed.DisplayUtils;
import unnamed.FinishPlayerEvent;
import org.greenrobot.eventbus.EventBus;
import unnamed.MediaGroup;
import unnamed.PlaybackManager;
import unnamed.PlaylistStore;
import unnamed.StringLookup;
import unnamed.MediaFiles;

public class VideoMusicPlaylistDetailActivity extends BaseActivity {

    /**
     * Popup container: hidden on every resume and again 2000 ms after showPopup makes it visible.
     */
    public ViewGroup popLayout;
    private AppCompatTextView popMessageView, popActionView;
    private View bottomDialogBg;
    /**
     * Non-null exactly while the mini player is inflated into layout_bottom, so it doubles as the
     * "shown" flag for showMiniPlayer and hideMiniPlayer.
     */
    private View miniPlayerView;

    /**
     * Set before a cast build thread starts and cleared on each way that thread finishes, so
     * overlapping castToDevice calls are dropped.
     */
    private boolean castPending = false;

    /**
     * Inflates only once per shown period; layout_bottom's first child is left in place and
     * whatever sits at index 1 is replaced by the new mini player.
     */
    private void showMiniPlayer() {
        if (miniPlayerView == null) {
            ViewGroup layoutBottom = findViewById(R.id.layout_bottom);
            layoutBottom.setVisibility(View.VISIBLE);
            if (layoutBottom.getChildCount() > 1) {
                layoutBottom.removeViewAt(1);
            }
            miniPlayerView = LayoutInflater.from(this).inflate(R.layout.dn, layoutBottom, false);
            layoutBottom.addView(miniPlayerView);
        }
    }

    private void unregisterPlayerListener() {
        PlaybackManager.getInstance().removeListener(playerListener);
    }

    /**
     * Brings the bar in line with the current player state before subscribing, because playback
     * events that came while paused were never delivered to this activity.
     */
    private void registerPlayerListener() {
        if (PlaybackManager.getInstance().getPlayer() == null) {
            hideMiniPlayer();
        } else {
            showMiniPlayer();
        }
        PlaybackManager.getInstance().addListener(playerListener);
    }

    private void hideMiniPlayer() {
        if (miniPlayerView != null) {
            ViewGroup layoutBottom = findViewById(R.id.layout_bottom);
            if (layoutBottom.getChildCount() > 1) {
                layoutBottom.removeViewAt(1);
            }
            miniPlayerView = null;
            layoutBottom.setVisibility(View.GONE);
        }
        // Any AudioPlayerFragment still attached is removed as well, all in one transaction that
        // is begun only if at least one such fragment is found.
        androidx.fragment.app.FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = null;
        List<Fragment> activeFragments = fm.getFragments();
        for (Fragment f : activeFragments) {
            if (f instanceof AudioPlayerFragment) {
                if (ft == null) {
                    ft = fm.beginTransaction();
                }
                ft.remove(f);
            }
        }
        if (ft != null) {
            ft.commit();
        }
    }

    /**
     * Only onPlay and onPlaybackStopped change the UI; both skip the work once the activity is
     * finishing, so no views or fragment transactions are touched on the way out.
     */
    private final PlaybackManager.PlaybackListener playerListener = new PlaybackManager.PlaybackListener() {
        @Override
        public void onPlay() {
            if (!isFinishing()) {
                showMiniPlayer();
            }
        }

        public void onMediaItemChanged(MediaDataItem item) {

        }

        @Override
        public boolean wantsProgress() {
            return false;
        }

        @Override
        public void onPlaybackStopped() {
            if (!isFinishing()) {
                hideMiniPlayer();
            }
        }

        @Override
        public void onPositionChanged(long time) {

        }

        @Override
        public void onPlaybackPaused() {

        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableEdgeToEdge();

        popLayout = findViewById(R.id.rl_playlist_pop);
        popMessageView = findViewById(R.id.tv_pop_message);
        popActionView = findViewById(R.id.tv_pop_view);
        bottomDialogBg = findViewById(R.id.view_bottom_dialog_bg);

        // The video playlist extra wins when both are present; if neither extra is set, no
        // fragment is shown.
        VideoPlayListManager.PlayListBean videoPlayListBean = getIntent().getParcelableExtra(StringLookup.decode("", ""));
        if (videoPlayListBean != null) {
            org.videolan.vlc.application.BaseActivity.showFragment(getSupportFragmentManager(),
                    VideoPlaylistDetailFragment.newInstance(videoPlayListBean),
                    false);
        } else {
            PlayListManager.PlayListBean playListBean = getIntent().getParcelableExtra(StringLookup.decode("", ""));
            if (playListBean != null) {
                org.videolan.vlc.application.BaseActivity.showFragment(getSupportFragmentManager(),
                        MusicPlaylistDetailFragment.newInstance(playListBean),
                        false);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterPlayerListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the removal in onPause, so the listener is attached only while the activity
        // is in the foreground.
        registerPlayerListener();

        popLayout.setVisibility(View.GONE);
    }

    /**
     * Flat groups, all-video groups and groups with null or empty subfolders get a plain file
     * list; the rest get the file-and-folder list. The transaction goes on the back stack so Back
     * returns to the previous content.
     */
    public void showPlaylistFragment(MediaGroup mediaGroup) {
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.bottom_in, 0, 0, R.anim.bottom_out);
        transaction.replace(R.id.body, mediaGroup.isFlat || mediaGroup.isAllVideos || mediaGroup.getSubFolders() == null || mediaGroup.getSubFolders().isEmpty() ? VideoFileListFragment.newDeferredInstance(mediaGroup, false) : VideoFileAndFolderListFragment.newInstance(mediaGroup));
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Does at most one thing per call: it opens a folder, hands off to the current audio player,
     * casts, or launches a player activity. The code value picks a result-returning launch when it
     * is non-zero.
     */
    public void playMedia(MediaGroup mediaGroup, MediaInfo media, Fragment fragment, int code, boolean filtered) {
        // When media.t is set, the item is not played; its children become a new group marked
        // fromFolderItem, which is shown with showPlaylistFragment.
        if (media != null && media.t) {
            Analytics.logEvent(StringLookup.decode("", ""), StringLookup.decode("", ""));
            MediaGroup folderGroup = new MediaGroup(null, media.h(), media.getChildren());
            folderGroup.fromFolderItem = true;
            showPlaylistFragment(folderGroup);
            return;
        }
        if (mediaGroup != null && mediaGroup.fromFolderItem) {
            Analytics.logEvent(StringLookup.decode("", ""), StringLookup.decode("", ""));
        }
        // Defaults for a missing or empty group: index -1, no queue, and id 0, which later keeps
        // the id extra off the intent.
        int index = -1;
        long id = 0;
        String query = null;
        ArrayList<MediaDataItem> mediaDataItems = null;
        if (mediaGroup != null && mediaGroup.getMediaCount(filtered) > 0) {
            int count = mediaGroup.getMediaCount(filtered);

            // indexOf returns -1 when the media is not in the list, and then the windowing below
            // is skipped.
            index = mediaGroup.getMediaList(filtered).indexOf(media);
            int fromIndex = 0;
            // Large lists are cut to a 500-item window around the selected item
            if (mediaGroup.isAllVideos && count > 500 && index >= 0) {
                fromIndex = Math.max(0, index - 250);
                int toIndex = fromIndex + 500;
                if (toIndex < count) {
                    count = toIndex;
                } else {
                    fromIndex = count - 500;
                }
                index -= fromIndex;
            }
            // Copies the chosen range into queue entries, skipping null entries.
            mediaDataItems = new ArrayList<>(count - fromIndex);
            for (int i = fromIndex; i < count; i++) {
                MediaInfo item = mediaGroup.getMediaList(filtered).get(i);
                if (item != null) {
                    MediaDataItem playlistItem = new MediaDataItem();
                    playlistItem.i = item.i();
                    playlistItem.k = item.h();
                    playlistItem.j = item.getDuration();
                    playlistItem.l = item.getLastPosition();
                    playlistItem.n = item.getDataInfo() == null ? null : item.getDataInfo().p;
                    playlistItem.m = item.r;
                    playlistItem.o = item.getDataInfo() == null ? -1 : item.getDataInfo().i;
                    mediaDataItems.add(playlistItem);
                }
            }

            // nanoTime serves as a per-call id that links the PlaylistStore entry to the player
            // intent's id extra.
            id = System.nanoTime();
            query = mediaGroup.name;
            PlaylistStore.put(mediaDataItems, query, -1, id);
        }

        // With a player that has a current item that is not video, the queue goes straight to it
        // and the background player screen opens. Without a current item, a non-empty current path
        // that matches none of the three prefixes does the same. Every other case falls through to
        // the activity launch below.
        if (PlaybackManager.getInstance().getPlayer() != null) {
            if (PlaybackManager.getInstance().getCurrentItem() != null) {
                if (!PlaybackManager.getInstance().isVideo()) {
                    PlaybackManager.getInstance().playFrom(VideoMusicPlaylistDetailActivity.this, mediaDataItems, query, -1, index);
                    BackgroundPlayerActivity.companion.start(this);
                    return;
                }
            } else {
                String currentPath = PlaybackManager.getInstance().getCurrentPath();
                if (!TextUtils.isEmpty(currentPath) && (!currentPath.startsWith(StringLookup.decode("", ""))) && (!currentPath.startsWith(StringLookup.decode("", ""))) && (!currentPath.startsWith(StringLookup.decode("", "")))) {
                    PlaybackManager.getInstance().playFrom(VideoMusicPlaylistDetailActivity.this, mediaDataItems, query, -1, index);
                    BackgroundPlayerActivity.companion.start(this);
                    return;
                }
            }
        }

        Intent intent = new Intent();
        // Shorts open their own player. Otherwise a shorts player in picture-in-picture is told
        // via EventBus to finish before the regular player starts.
        if (mediaGroup != null && mediaGroup.isShorts) {
            intent.setClass(VideoMusicPlaylistDetailActivity.this, ShortsVideoPlayerActivity.class);
        } else {
            if (ShortsVideoPlayerActivity.inPip) {
                EventBus.getDefault().post(new FinishPlayerEvent());
            }

            intent.setClass(VideoMusicPlaylistDetailActivity.this, VideoPlayerActivity.class);
        }
        intent.putExtra(StringLookup.decode("", ""), media.i());
        intent.putExtra(StringLookup.decode("", ""), media.h());
        intent.putExtra(StringLookup.decode("", ""), mediaGroup.isShorts);
        if (media.getDataInfo() != null) {
            intent.putExtra(StringLookup.decode("", ""), media.getDataInfo());
        }
        // The encrypted flag is what goes out as the cache value, both in the intent and to
        // castToDevice.
        boolean mediaCached = media.isEncrypted();
        intent.putExtra(StringLookup.decode("", ""), mediaCached);
        if (id != 0) {
            intent.putExtra(StringLookup.decode("", ""), id);
        }
        // While casting, neither the ad nor the player activity is started.
        if (MainActivity.isCasting()) {
            castToDevice(media.i(), media.h(), media.getDuration(), media.getLastPosition(), mediaDataItems, query, mediaCached);
        } else {
            if (code != 0) {
                startActivityWithAd(fragment, intent, code);
            } else {
                try {
                    startActivityWithAd(fragment, intent, 0);
                } catch (Exception ignored) {
                    startActivityWithAd(fragment, intent, 0);
                }
            }
        }
    }

    /**
     * Shows the full-screen ad first and starts the player only in its completion callback, using
     * the fragment's host activity.
     */
    private void startActivityWithAd(Fragment fragment, Intent intent, int code) {
        ShowFullScreenAdUtil.showThen(fragment.getActivity(),
                true,
                () -> startFragmentActivity(fragment, intent, code));
    }

    private void startFragmentActivity(Fragment fragment, Intent intent, int code) {
        // The ad callback can run after the user has left, so nothing is launched once the
        // activity is finishing.
        if (isFinishing()) {
            return;
        }
        if (code != 0) {
            fragment.startActivityForResult(intent, code);
        } else {
            fragment.startActivity(intent);
        }
    }

    // Builds the cast queue off the main thread, then opens the expanded cast controls
    private void castToDevice(String uri, String location, long currentTime, long duration, ArrayList<MediaDataItem> playlist, String name, boolean cache) {
        // A tap while a previous build is still running is ignored rather than queued.
        if (castPending) {
            return;
        }
        castPending = true;

        new Thread(() -> {
            AppUtils2.prepare(this);
            CastMediaResult itemList = MediaFiles.buildCastMedia(uri, location, currentTime, duration, playlist, name, cache);
            // A failed build or a dead activity ends the attempt and clears the flag, so a later
            // tap can retry.
            if (itemList == null || isFinishing() || isDestroyed()) {
                castPending = false;
                return;
            }
            // Starting the cast service and the controls screen is posted to the UI thread; the
            // flag is cleared only after both calls.
            runOnUiThread(() -> {
                CastService.start(this, itemList);
                startActivity(new Intent(this, CastExpandedControlsActivity.class));
                castPending = false;
            });
        }).start();
    }

    @Override
    protected int getContentViewID() {
        return R.layout.activity_music_video_playlist_detail;
    }

    public void showPopupForPlaylist(PlayListManager.PlayListBean playlist, String message) {
        showPopup(null, playlist, message, false);
    }

    public void showPopupForVideoPlaylist(VideoPlayListManager.PlayListBean playlist, String message) {
        showPopup(playlist, null, message, false);
    }

    /**
     * The only public entry point that can raise the popup above the bottom area.
     */
    public void showPopupForVideoPlaylistWithOption(VideoPlayListManager.PlayListBean playlist, String message, boolean raise) {
        showPopup(playlist, null, message, raise);
    }

    /**
     * Does nothing when the activity is not alive or the popup view is missing. The bottom margin
     * is 12 dp normally and 68 dp when raised.
     */
    public void showPopup(VideoPlayListManager.PlayListBean videoPlayListBean, PlayListManager.PlayListBean playListBean, String message, boolean raise) {
        if (!isAlive() || popLayout == null) {
            return;
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) popLayout.getLayoutParams();
        int bottomMarginRaised = DisplayUtils.dpToPx(this, 12);

        if (raise) {
            bottomMarginRaised = DisplayUtils.dpToPx(this, 68);
        }
        if (params != null) {
            params.bottomMargin = bottomMarginRaised;
        }
        popLayout.setVisibility(View.VISIBLE);
        popMessageView.setText(message);
        // Tapping the action hides the popup and opens a new instance of this activity with the
        // given playlist, the video one taking precedence; with both null it only hides.
        popActionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popLayout.setVisibility(View.GONE);
                if (videoPlayListBean != null) {
                    Intent intent = new Intent(VideoMusicPlaylistDetailActivity.this, VideoMusicPlaylistDetailActivity.class);
                    intent.putExtra(StringLookup.decode("", ""), videoPlayListBean);
                    startActivity(intent);
                } else if (playListBean != null) {
                    Intent intent = new Intent(VideoMusicPlaylistDetailActivity.this, VideoMusicPlaylistDetailActivity.class);
                    intent.putExtra(StringLookup.decode("", ""), playListBean);
                    startActivity(intent);
                }
            }
        });

        // The delayed hide checks isAlive again, since the activity may be gone after 2000 ms.
        ApplicationState.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAlive()) {
                    return;
                }
                popLayout.setVisibility(View.GONE);
            }
        }, 2000);
    }

    /**
     * Ignored once the activity is destroyed or finishing. On hiding, devices below Android 11
     * (API 30, Build.VERSION_CODES.R) also get transparent system bars applied again.
     */
    public void setBottomDialogBgVisible(boolean visible) {
        if (isDestroyed() || isFinishing()) {
            return;
        }

        if (bottomDialogBg != null) {
            bottomDialogBg.setVisibility(visible ? View.VISIBLE : View.GONE);
            if (!visible) {
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    DisplayUtils.setTransparentSystemBars(this);
                }
            }
        }
    }
}
