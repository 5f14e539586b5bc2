/*
 * Routes taps on a single video's bottom-sheet menu to the owning fragment. Most actions first log
 * an analytics event only when the fragment is outside every playlist context. They then make this
 * video the fragment's sole selected key and call a fragment method that opens a dialog or flow
 * for that selection. The favorite toggle updates the favorite manager, the shared flag and the
 * icon or animation in place, then returns so the sheet stays open; every other id, matched or
 * not, ends by dismissing the sheet. MP3 conversion hands the fragment's downloader a
 * ConvertCallback bound to this listener.
 */
package org.videolan.vlc.fragments;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.media.MediaInfo;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.exoplayer2.MediaDataItem;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

import maxplayer.mediaplayer.videoplayer.R;

import org.videolan.vlc.content.VideoFavoriteManager;

import unnamed.Analytics;
import unnamed.Downloader;
import unnamed.SharedPrefs;
import unnamed.ShareHelper;
import unnamed.StringLookup;

class ItemMenuClickListener implements View.OnClickListener {
    final VideoFileListFragmentBase fragment;
    final MediaInfo info;
    /**
     * One-element array whose slot 0 is set to the new favorite state on each toggle; any code
     * holding the same array sees the change.
     */
    final boolean[] favoriteFlag;
    final AppCompatImageView favoriteIcon;
    final LottieAnimationView animView;
    final BottomSheetDialog dialog;

    /**
     * View hidden as soon as an MP3 conversion is started from this menu.
     */
    final View anchorView;

    ItemMenuClickListener(VideoFileListFragmentBase fragment, MediaInfo item, View anchor, boolean[] isFavor, AppCompatImageView favorIcon, LottieAnimationView animView, BottomSheetDialog dialog) {
        this.fragment = fragment;
        this.info = item;
        this.anchorView = anchor;
        this.favoriteFlag = isFavor;
        this.favoriteIcon = favorIcon;
        this.animView = animView;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // A dead fragment ends the click here, before any action and without dismissing the sheet.
        if (!fragment.isAlive()) {
            return;
        }
        Map stringLongTreeMap = new TreeMap();
        stringLongTreeMap.put(StringLookup.lookup("", ""), String.valueOf(1));
        switch (v.getId()) {
            case R.id.add_to_playlist:
                // The same three-flag check guards logging for most actions, so nothing is logged
                // for them while any of fromPlaylist, playlistDetail or playlistSelect is set; MP3
                // conversion logs regardless, and unlock logs nothing.
                if (!fragment.fromPlaylist && !fragment.playlistDetail && !fragment.playlistSelect) {
                    Analytics.logEvent(StringLookup.lookup("", ""));
                }
                // Clearing first leaves exactly this video selected, so the dialog acts on it
                // alone and not on an earlier multi-selection.
                fragment.selectedKeys.clear();
                fragment.selectedKeys.add(info.g());
                fragment.showPlaylistDialog();
                break;
            case R.id.convert_to_mp3:
                Analytics.logEvent(StringLookup.lookup("", ""));
                Analytics.logEventValue(StringLookup.lookup("", ""), StringLookup.lookup("", ""));
                // The downloader is created on first use and kept on the fragment, so later
                // conversions reuse it.
                if (fragment.downloader == null) {
                    fragment.downloader = new Downloader();
                }
                fragment.downloader.start(fragment.getActivity(), new ConvertCallback(this));
                SharedPrefs.putBoolean2(StringLookup.lookup("", ""), true);
                anchorView.setVisibility(View.GONE);
                break;
            case R.id.delete:
                if (!fragment.fromPlaylist && !fragment.playlistDetail && !fragment.playlistSelect) {
                    Analytics.logEvent(StringLookup.lookup("", ""));
                }
                fragment.selectedKeys.clear();
                fragment.selectedKeys.add(info.g());
                fragment.showDeleteDialog();
                break;
            case R.id.info:
                if (!fragment.fromPlaylist && !fragment.playlistDetail && !fragment.playlistSelect) {
                    Analytics.logEvent(StringLookup.lookup("", ""));
                }
                fragment.selectedKeys.clear();
                fragment.selectedKeys.add(info.g());
                fragment.showVideoInfo();
                break;
            case R.id.lock:
                if (!fragment.fromPlaylist && !fragment.playlistDetail && !fragment.playlistSelect) {
                    Analytics.logEvent(StringLookup.lookup("", ""));
                }
                fragment.selectedKeys.clear();
                fragment.selectedKeys.add(info.g());
                fragment.startLockFlow();
                break;
            case R.id.rename:
                if (!fragment.fromPlaylist && !fragment.playlistDetail && !fragment.playlistSelect) {
                    Analytics.logEvent(StringLookup.lookup("", ""));
                }
                // Rename takes the MediaInfo directly instead of going through selectedKeys.
                fragment.startRename(info);
                break;
            case R.id.share:
                if (!fragment.fromPlaylist && !fragment.playlistDetail && !fragment.playlistSelect) {
                    Analytics.logEvent(StringLookup.lookup("", ""));
                }
                ShareHelper.shareMedia(fragment.getActivity(), Collections.singleton(info.g()), null, StringLookup.lookup("", ""));
                break;
            case R.id.unlock:
                fragment.selectedKeys.clear();
                fragment.selectedKeys.add(info.g());
                fragment.onListReady();
                break;
            case R.id.rl_favorite: {
                if (!fragment.fromPlaylist && !fragment.playlistDetail && !fragment.playlistSelect) {
                    Analytics.logEvent(StringLookup.lookup("", ""));
                }
                MediaDataItem item = new MediaDataItem();
                item.i = info.g();
                item.k = info.h();
                // Only keys starting with the looked-up prefix also carry fields w and x into the
                // favorite entry.
                if (info.g().startsWith(StringLookup.lookup("", ""))) {
                    item.w = info.p;
                    item.x = info.getLastModified();
                    item.k = info.h();
                }
                // The branch follows the manager's stored state for this key, not favoriteFlag, so
                // the toggle direction comes from the stored favorites.
                if (VideoFavoriteManager.getInstance().isFavorite(info.g())) {
                    favoriteFlag[0] = false;
                    VideoFavoriteManager.getInstance().removeFavorite(item);
                    if (favoriteIcon != null) {
                        favoriteIcon.setVisibility(View.VISIBLE);
                        favoriteIcon.setImageResource(R.drawable.ic_video_menu_favorite);
                    }
                } else {
                    // 添加到收藏列表
                    favoriteFlag[0] = true;

                    VideoFavoriteManager.getInstance().addFavorite(item);
                    if (favoriteIcon != null) {
                        // The static icon is hidden while the animation view plays in its place;
                        // an animation already running is left as is rather than restarted.
                        favoriteIcon.setVisibility(View.INVISIBLE);
                        favoriteIcon.setImageResource(R.drawable.ic_video_menu_favorite_s);
                    }
                    if (animView != null && !animView.isAnimating()) {
                        animView.setVisibility(View.VISIBLE);
                        animView.playAnimation();
                    }
                }
                SharedPrefs.putBoolean2(StringLookup.lookup("", ""), true);
            }
            // Returning instead of breaking keeps the sheet open after a favorite toggle.
            return;
        }
        // Reached after every break and for ids no case matches.
        dialog.dismiss();
    }
}
