/*
 * Handles taps in a per-video bottom-sheet menu: it closes the sheet, logs an analytics event,
 * then dispatches on the tapped view's id to an action on the owning fragment. Several actions
 * first replace the fragment's selectedPaths with just this item's g() value and then call the
 * fragment method. The favorite action toggles the item in VideoFavoriteManager and updates the
 * caller's icon, animation and shared favoriteState array. The MP3 action starts a Downloader
 * whose MediaConversionCallback reads this listener's fragment and info later, when the download
 * reports ready.
 */
package org.videolan.vlc.fragments.playlist;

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
import unnamed.SharedPrefs;
import unnamed.Downloader;
import unnamed.ShareHelper;
import unnamed.StringLookup;

class PlaylistMenuClickListener implements View.OnClickListener {
   final VideoPlaylistDetailFragment fragment;
   final BottomSheetDialog dialog;
   final MediaInfo info;
   final View convertItem;
   final boolean[] favoriteState;
   final AppCompatImageView favoriteIcon;
   final LottieAnimationView favoriteAnimation;

   PlaylistMenuClickListener(VideoPlaylistDetailFragment fragment, BottomSheetDialog dialog, MediaInfo info, View convertItem, boolean[] favoriteState, AppCompatImageView favoriteIcon, LottieAnimationView favoriteAnimation) {
      this.fragment = fragment;
      this.dialog = dialog;
      this.info = info;
      this.convertItem = convertItem;
      this.favoriteState = favoriteState;
      this.favoriteIcon = favoriteIcon;
      this.favoriteAnimation = favoriteAnimation;
   }

   @Override
   public void onClick(View view) {
      // When the fragment is no longer alive, the tap is ignored entirely: the dialog stays open
      // and no event is logged.
      if(!this.fragment.isAlive()) {
         return;
      }
      this.dialog.dismiss();
      Map<String, String> params = new TreeMap<>();
      params.put(StringLookup.decode("", ""), String.valueOf(1));
      switch(view.getId()) {
         case R.id.add_to_playlist: {
            Analytics.logEvent(StringLookup.decode("", ""));
            // Clearing before adding ensures the selection holds exactly this one item, dropping
            // any paths left from an earlier selection.
            this.fragment.selectedPaths.clear();
            this.fragment.selectedPaths.add(this.info.g());
            this.fragment.showAddToPlaylistDialog();
            return;
         }
         case R.id.convert_to_mp3: {
            Analytics.logEvent(StringLookup.decode("", ""));
            Analytics.logEventWithParam(StringLookup.decode("", ""), StringLookup.decode("", ""));
            // The Downloader is created only on first use and kept on the fragment, so later
            // conversions reuse the same instance.
            if(this.fragment.resumeCallback == null) {
               this.fragment.resumeCallback = new Downloader();
            }
            // The conversion does not start here; MediaConversionCallback.onReady builds the task
            // from this listener's info when the downloader calls back.
            this.fragment.resumeCallback.start(this.fragment.getActivity(), new MediaConversionCallback(this));
            SharedPrefs.putBoolean2(StringLookup.decode("", ""), true);
            // The convert entry is hidden right after the start is requested, and a preference
            // flag is set.
            this.convertItem.setVisibility(View.GONE);
            return;
         }
         case R.id.delete: {
            Analytics.logEvent(StringLookup.decode("", ""));
            this.fragment.selectedPaths.clear();
            this.fragment.selectedPaths.add(this.info.g());
            this.fragment.confirmDeleteSelected(false);
            return;
         }
         case R.id.info: {
            Analytics.logEvent(StringLookup.decode("", ""));
            this.fragment.selectedPaths.clear();
            this.fragment.selectedPaths.add(this.info.g());
            this.fragment.showPropertiesDialog();
            return;
         }
         case R.id.lock: {
            Analytics.logEvent(StringLookup.decode("", ""));
            this.fragment.selectedPaths.clear();
            this.fragment.selectedPaths.add(this.info.g());
            this.fragment.lockSelectedVideos();
            return;
         }
         case R.id.remove_playlist: {
            Analytics.logEvent(StringLookup.decode("", ""));
            this.fragment.selectedPaths.clear();
            this.fragment.selectedPaths.add(this.info.g());
            this.fragment.showRemoveVideosDialog();
            return;
         }
         case R.id.rename: {
            Analytics.logEvent(StringLookup.decode("", ""));
            // Rename takes the MediaInfo directly rather than going through selectedPaths, so the
            // current selection is left untouched.
            this.fragment.startRenameTask(this.info);
            return;
         }
         case R.id.rl_favorite: {
            Analytics.logEvent(StringLookup.decode("", ""));
            // The favorite record is keyed by the g() and h() values; it carries extra fields only
            // when g() starts with the looked-up prefix.
            MediaDataItem mediaDataItem = new MediaDataItem();
            mediaDataItem.i = this.info.g();
            mediaDataItem.k = this.info.h();
            if(this.info.g().startsWith(StringLookup.decode("", ""))) {
               mediaDataItem.w = this.info.p;
               mediaDataItem.x = this.info.getLastModified();
               mediaDataItem.k = this.info.h();
            }
            // The current stored status decides the direction of the toggle, and favoriteState[0]
            // records the new state in an array shared with the code that built this listener.
            if(VideoFavoriteManager.getInstance().isFavorite(this.info.g())) {
               this.favoriteState[0] = false;
               VideoFavoriteManager.getInstance().removeFavorite(mediaDataItem);
               // Icon and animation views may be null, so each is updated only when present.
               if(this.favoriteIcon != null) {
                  this.favoriteIcon.setVisibility(View.VISIBLE);
                  this.favoriteIcon.setImageResource(R.drawable.ic_video_menu_favorite);
               }
            }
            else {
               this.favoriteState[0] = true;
               VideoFavoriteManager.getInstance().addFavorite(mediaDataItem);
               if(this.favoriteIcon != null) {
                  // When adding, the static icon is hidden so that the animation view shows in its
                  // place.
                  this.favoriteIcon.setVisibility(View.INVISIBLE);
                  this.favoriteIcon.setImageResource(R.drawable.ic_video_menu_favorite_s);
               }
               // The animation is started only if it is not already playing, so rapid repeated
               // taps do not restart it.
               if(this.favoriteAnimation != null && !this.favoriteAnimation.isAnimating()) {
                  this.favoriteAnimation.setVisibility(View.VISIBLE);
                  this.favoriteAnimation.playAnimation();
               }
            }
            SharedPrefs.putBoolean2(StringLookup.decode("", ""), true);
            return;
         }
         case R.id.share: {
            Analytics.logEvent(StringLookup.decode("", ""));
            // The share receives a one-element set containing this item's path.
            ShareHelper.shareFiles(this.fragment.getActivity(), Collections.singleton(this.info.g()), null, StringLookup.decode("", ""));
         }
      }
   }
}
