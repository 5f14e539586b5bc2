/*
 * Receives media groups loaded for a MainPageFragment and, on the main thread, stores a non-empty
 * result in the fragment and MediaListCache before refreshing the fragment and ContentUtils; a
 * null or empty result only refreshes the fragment, keeping its current groups.
 */
package org.videolan.vlc.fragments;

import java.util.List;

import org.videolan.vlc.content.ContentUtils;
import org.videolan.vlc.content.MediaListCache;

import unnamed.ApplicationState;
class ListReadyCallback implements ContentUtils.GroupsCallback {
    final MainPageFragment fragment;

    ListReadyCallback(MainPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoaded(List result) {
        if (result != null && !result.isEmpty()) {
            ApplicationState.getInstance().runOnMainThread(() -> {
                fragment.mediaGroups = result;
                MediaListCache.put(fragment.mediaGroups);
                fragment.refreshMediaGroups();
                ContentUtils.refreshGroups(fragment.mediaGroups);
            });
        } else {
            ApplicationState.getInstance().runOnMainThread(fragment::refreshMediaGroups);
        }
    }
}
