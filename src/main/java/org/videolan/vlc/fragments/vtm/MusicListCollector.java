package org.videolan.vlc.fragments.vtm;

import java.util.List;

import unnamed.Logger;
import unnamed.QH;
import unnamed.StringLookup;
import unnamed.TS0;
import unnamed.rn;

final class MusicListCollector implements QH {
   final VTMMusicListFragment fragment;

   public final Object collectMusicList(List musicList, rn completion) {
      if (!VTMMusicListFragment.isPermissionGranted(this.fragment)) {
         VTMMusicListFragment currentFragment = this.fragment;
         VTMMusicListFragment.showPermissionStateFromCallback(currentFragment, VTMMusicListFragment.isPermissionDenied(currentFragment));
         return TS0.a;
      } else {
         Logger.log(StringLookup.decode("", "") + musicList.size());

         VTMMusicListFragment.setListLoaded(this.fragment, true);
         VTMMusicListFragment.setPendingMusicList(this.fragment, musicList);
            if (!musicList.isEmpty() && VTMMusicListFragment.isRefreshing(this.fragment)) {
                VTMMusicListFragment.setRefreshingFromFragment(this.fragment, false);
            } else if (VTMMusicListFragment.isSourcesEmpty(this.fragment) && VTMMusicListFragment.isRefreshing(this.fragment)) {
                VTMMusicListFragment.setRefreshingFromFragment(this.fragment, false);
            }

         VTMMusicListFragment.refreshListUi(this.fragment);
         return TS0.a;
      }
   }

   @Override
   public Object emit(Object value, rn completion) {
      return this.collectMusicList((List) value, completion);
   }

   MusicListCollector(VTMMusicListFragment fragment) {
      this.fragment = fragment;
   }
}
