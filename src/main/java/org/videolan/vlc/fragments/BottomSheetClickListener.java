/*
 * Routes taps on the per-video bottom sheet that showBottomSheet builds to actions on the owning
 * fragment. Each handled action logs an analytics click. Lock, delete and info first reset
 * fragment.selectedPaths to hold only this item's info.g(), because the fragment methods they call
 * read that set. The favorite toggle writes its new state into the shared one-element checked
 * array, so the sheet's dismiss listener can compare it with the starting state. The favorite case
 * returns without closing the sheet; every other id falls through to sheet.dismiss().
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

class BottomSheetClickListener implements View.OnClickListener {
   final VideoChildFolderListFragment fragment;
   final MediaInfo info;
   final View convertPoint;
   /**
    * One-element array shared with the dismiss listener in showBottomSheet; element 0 holds the
    * favorite state as toggled while the sheet is open.
    */
   final boolean[] checked;
   final AppCompatImageView favoriteIcon;
   final LottieAnimationView favoriteAnimation;
   final BottomSheetDialog sheet;

   BottomSheetClickListener(VideoChildFolderListFragment fragment, MediaInfo info,
                            View convertPoint, boolean[] checked, AppCompatImageView favoriteIcon,
                            LottieAnimationView favoriteAnimation, BottomSheetDialog sheet) {
      this.fragment = fragment;
      this.info = info;
      this.convertPoint = convertPoint;
      this.checked = checked;
      this.favoriteIcon = favoriteIcon;
      this.favoriteAnimation = favoriteAnimation;
      this.sheet = sheet;
   }

   @Override
   public void onClick(View v) {
      // Taps are ignored once fragment.isAlive() is false, so no action runs against a gone
      // fragment and the sheet is not dismissed either.
      if (!fragment.isAlive()) return;
      Map<String, String> attrs = new TreeMap<>();
      attrs.put(StringLookup.lookup("", ""), String.valueOf(1));
      switch (v.getId()) {
         case R.id.convert_to_mp3:
            Analytics.logClick(StringLookup.lookup("", ""));
            Analytics.logEvent(StringLookup.lookup("", ""), StringLookup.lookup("", ""));
            // The converter is created lazily and stored on the fragment, so later taps reuse the
            // same Downloader.
            if (fragment.converter == null) fragment.converter = new Downloader();
            fragment.converter.start(fragment.getActivity(), new ConvertCallback(this));
            // Stores a true flag and hides the marker view passed in as convertPoint, so the
            // marker disappears in this open sheet.
            SharedPrefs.putBoolean2(StringLookup.lookup("", ""), true);
            convertPoint.setVisibility(View.GONE);
            break;
         case R.id.lock:
            Analytics.logClick(StringLookup.lookup("", ""));
            // The set is cleared first so lockSelectedVideos acts on this one item and not on
            // leftover selections.
            fragment.selectedPaths.clear();
            fragment.selectedPaths.add(info.g());
            fragment.lockSelectedVideos();
            break;
         case R.id.delete:
            Analytics.logClick(StringLookup.lookup("", ""));
            fragment.selectedPaths.clear();
            fragment.selectedPaths.add(info.g());
            fragment.confirmDelete();
            break;
         case R.id.unlock:
            break;
         case R.id.rename:
            Analytics.logClick(StringLookup.lookup("", ""));
            fragment.renameMedia(info);
            break;
         case R.id.info:
            Analytics.logClick(StringLookup.lookup("", ""));
            fragment.selectedPaths.clear();
            fragment.selectedPaths.add(info.g());
            fragment.showProperties();
            break;
         case R.id.share:
            Analytics.logClick(StringLookup.lookup("", ""));
            ShareHelper.share(fragment.getActivity(), Collections.singleton(info.g()), null,
                    StringLookup.lookup("", ""));
            break;
         case R.id.rl_favorite:
            Analytics.logClick(StringLookup.lookup("", ""));
            MediaDataItem dataItem = new MediaDataItem();
            dataItem.i = info.g();
            dataItem.k = info.h();
            // The extra fields are copied only when info.g() starts with the looked-up prefix.
            if (info.g().startsWith(StringLookup.lookup("", ""))) {
               dataItem.w = info.p;
               dataItem.x = info.getLastModified();
               dataItem.k = info.h();
            }
            // The toggle checks the manager's current state, not the state when the sheet opened.
            // For example, tapping twice adds and then removes, leaving checked[0] equal to its
            // start value, so the dismiss listener posts nothing.
            if (VideoFavoriteManager.getInstance().isFavorite(info.g())) {
               checked[0] = false;
               VideoFavoriteManager.getInstance().removeFavorite(dataItem);
               if (favoriteIcon != null) {
                  favoriteIcon.setVisibility(View.VISIBLE);
                  favoriteIcon.setImageResource(R.drawable.ic_video_menu_favorite);
               }
            } else {
               checked[0] = true;
               VideoFavoriteManager.getInstance().addFavorite(dataItem);
               if (favoriteIcon != null) {
                  // The static icon is hidden while the animation plays; the animator listener in
                  // showBottomSheet makes it visible again when the animation ends.
                  favoriteIcon.setVisibility(View.INVISIBLE);
                  favoriteIcon.setImageResource(R.drawable.ic_video_menu_favorite_s);
               }
               // The animation starts only when it is not already running, so rapid taps do not
               // restart it.
               if (favoriteAnimation != null && !favoriteAnimation.isAnimating()) {
                  favoriteAnimation.setVisibility(View.VISIBLE);
                  favoriteAnimation.playAnimation();
               }
            }
            SharedPrefs.putBoolean2(StringLookup.lookup("", ""), true);
            // Returns instead of breaking, which keeps the sheet open after a favorite toggle.
            return;
      }
      // Reached by every other case, including unlock, which does nothing else, and by any
      // unmatched id.
      sheet.dismiss();
   }
}
