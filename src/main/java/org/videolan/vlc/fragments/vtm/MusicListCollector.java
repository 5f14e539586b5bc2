/*
 * Receives each list that the view model's list flow emits while VTMMusicListFragment's load job
 * collects it. Without permission it switches the screen to the permission panel and drops the
 * list. Otherwise it records the list as loaded and pending, may end the refresh spinner, and
 * redraws from the stored list.
 */
package org.videolan.vlc.fragments.vtm;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import unnamed.Logger;
import kotlinx.coroutines.flow.FlowCollector;
import unnamed.StringLookup;

final class MusicListCollector implements FlowCollector<Object> {
   final VTMMusicListFragment fragment;

   public final Object collectMusicList(List musicList, Continuation<? super Unit> completion) {
      if (!VTMMusicListFragment.isPermissionGranted(this.fragment)) {
         VTMMusicListFragment currentFragment = this.fragment;
         VTMMusicListFragment.showPermissionStateFromCallback(currentFragment, VTMMusicListFragment.isPermissionDenied(currentFragment));
         return Unit.INSTANCE;
      } else {
         Logger.log(StringLookup.decode("", "") + musicList.size());

         VTMMusicListFragment.setListLoaded(this.fragment, true);
         VTMMusicListFragment.setPendingMusicList(this.fragment, musicList);
            // A non-empty list ends refreshing at once. An empty one ends it only after the cache
            // job has set sourcesEmpty, so an early empty emission keeps the spinner.
            if (!musicList.isEmpty() && VTMMusicListFragment.isRefreshing(this.fragment)) {
                VTMMusicListFragment.setRefreshingFromFragment(this.fragment, false);
            } else if (VTMMusicListFragment.isSourcesEmpty(this.fragment) && VTMMusicListFragment.isRefreshing(this.fragment)) {
                VTMMusicListFragment.setRefreshingFromFragment(this.fragment, false);
            }

         VTMMusicListFragment.refreshListUi(this.fragment);
         return Unit.INSTANCE;
      }
   }

   @Override
   public Object emit(Object value, Continuation<? super Unit> completion) {
      return this.collectMusicList((List) value, completion);
   }

   MusicListCollector(VTMMusicListFragment fragment) {
      this.fragment = fragment;
   }
}
