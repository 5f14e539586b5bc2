/*
 * Handles taps on the rows of a search result's bottom-sheet menu, routing each row id to an
 * action on the SearchFragment reached through the result adapter. Every branch first logs an
 * analytics menu click. The favorite row toggles the favorite in place and returns early, so the
 * sheet stays open. Every other row, and any unmatched id, falls through: the current search text
 * is added to history and the sheet is dismissed. The new favorite state is reported through a
 * one-element array shared with the sheet's dismiss listener, which compares it with the state at
 * open time.
 */
package org.videolan.vlc.fragments;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.media.MediaInfo;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.exoplayer2.MediaDataItem;

import java.util.Collections;

import maxplayer.mediaplayer.videoplayer.R;

import org.videolan.vlc.content.VideoFavoriteManager;

import unnamed.Analytics;
import unnamed.Downloader;
import unnamed.SharedPrefs;
import unnamed.ShareHelper;
import unnamed.StringLookup;
import unnamed.TransparentBottomSheetDialog;

class MoreMenuClickListener implements View.OnClickListener {
    final SearchFragment.ResultAdapter adapter;
    final MediaInfo info;
    /**
     * Badge on the convert row, hidden as soon as a conversion is started.
     */
    final View convertPoint;
    /**
     * One-element array shared with ResultAdapter.showMoreMenu, whose dismiss listener reads index
     * 0 to decide whether the favorite change must be pushed to the lists.
     */
    final boolean[] favoriteState;
    final AppCompatImageView favoriteIcon;
    final LottieAnimationView favoriteAnimation;
    final TransparentBottomSheetDialog sheet;

    MoreMenuClickListener(SearchFragment.ResultAdapter resultAdapter, MediaInfo mediaInfo, View point, boolean[] state,
                          AppCompatImageView icon, LottieAnimationView animation, TransparentBottomSheetDialog dialog) {
        adapter = resultAdapter;
        info = mediaInfo;
        convertPoint = point;
        favoriteState = state;
        favoriteIcon = icon;
        favoriteAnimation = animation;
        sheet = dialog;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.lock) {
            Analytics.logMenuClick(StringLookup.get("", ""));
            // Lock works on the fragment's selectedPaths set, so the set is cleared and refilled
            // with just this item before the PIN check that can lead to lockSelected.
            adapter.fragment.selectedPaths.clear();
            adapter.fragment.selectedPaths.add(info.g());
            adapter.fragment.checkPasswordThenLock();
        } else if (id == R.id.locate) {
            Analytics.logMenuClick(StringLookup.get("", ""));
            adapter.fragment.showFileList(info);
        } else if (id == R.id.info) {
            Analytics.logMenuClick(StringLookup.get("", ""));
            adapter.fragment.showProperties(info);
        } else if (id == R.id.delete) {
            Analytics.logMenuClick(StringLookup.get("", ""));
            adapter.fragment.confirmDelete(info);
        } else if (id == R.id.share) {
            Analytics.logMenuClick(StringLookup.get("", ""));
            ShareHelper.share(adapter.fragment.getActivity(), Collections.singleton(info.g()), null, StringLookup.get("", ""));
        } else if (id == R.id.add_to_playlist) {
            Analytics.logMenuClick(StringLookup.get("", ""));
            adapter.fragment.showAddToPlaylistDialog(info);
        } else if (id == R.id.rename) {
            Analytics.logMenuClick(StringLookup.get("", ""));
            adapter.fragment.renameMedia(info);
        } else if (id == R.id.convert_to_mp3) {
            Analytics.logMenuClick(StringLookup.get("", ""));
            Analytics.logEventValue(StringLookup.get("", ""), StringLookup.get("", ""));
            // The Downloader is created lazily and kept on the fragment, so onResume can resume
            // it; its ready callback, ConvertCallback, builds and starts the ConvertTask.
            if (adapter.fragment.mp3Helper == null) {
                adapter.fragment.mp3Helper = new Downloader();
            }
            adapter.fragment.mp3Helper.start(adapter.fragment.getActivity(), new ConvertCallback(this));
            SharedPrefs.putBoolean2(StringLookup.get("", ""), true);
            convertPoint.setVisibility(View.GONE);
        } else if (id == R.id.rl_favorite) {
            Analytics.logMenuClick(StringLookup.get("", ""));
            MediaDataItem favorite = new MediaDataItem();
            favorite.i = info.g();
            favorite.k = info.h();
            // Items whose g() starts with the looked-up prefix also copy p and the last-modified
            // time into the favorite record.
            if (info.g().startsWith(StringLookup.get("", ""))) {
                favorite.w = info.p;
                favorite.x = info.getLastModified();
                favorite.k = info.h();
            }
            // The manager's current state decides the direction of the toggle; favoriteState only
            // records the outcome for the dismiss listener.
            if (VideoFavoriteManager.getInstance().isFavorite(info.g())) {
                favoriteState[0] = false;
                VideoFavoriteManager.getInstance().removeFavorite(favorite);
                if (favoriteIcon != null) {
                    favoriteIcon.setVisibility(View.VISIBLE);
                    favoriteIcon.setImageResource(R.drawable.ic_video_menu_favorite);
                }
            } else {
                favoriteState[0] = true;
                VideoFavoriteManager.getInstance().addFavorite(favorite);
                if (favoriteIcon != null) {
                    // When adding, the static icon is hidden while the animation plays, and the
                    // animation's end listener in showMoreMenu makes it visible again.
                    favoriteIcon.setVisibility(View.INVISIBLE);
                    favoriteIcon.setImageResource(R.drawable.ic_video_menu_favorite_s);
                }

                if (favoriteAnimation != null && !favoriteAnimation.isAnimating()) {
                    favoriteAnimation.setVisibility(View.VISIBLE);
                    favoriteAnimation.playAnimation();
                }

            }

            SharedPrefs.putBoolean2(StringLookup.get("", ""), true);

            // Returning here skips the history update and the sheet dismissal below.
            return;
        }

        // Reached by every row except favorite: the query text moves to the front of history, and
        // then the sheet closes.
        adapter.fragment.addToHistory(adapter.fragment.searchInput.getText().toString());
        sheet.dismiss();
    }
}
