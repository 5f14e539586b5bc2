/*
 * Takes the media groups loaded for VTMSelectVideoFragment and, on the main thread, stores them in
 * the fragment and in MediaListCache, refreshes them, and shows the videos of the first group
 * flagged allVideos, or an empty list when no group has the flag. A null or empty result is
 * ignored, so the fragment keeps its previous list and its refresh indicator is left as it was.
 */
package org.videolan.vlc.fragments.vtm;

import androidx.media.MediaInfo;

import java.util.ArrayList;
import java.util.List;

import org.videolan.vlc.content.ContentUtils;
import org.videolan.vlc.content.MediaListCache;

import unnamed.ApplicationState;
import unnamed.DataChangedEvent;
import org.greenrobot.eventbus.EventBus;
import unnamed.MediaGroup;

class MediaListCallback implements ContentUtils.GroupsCallback {
    final VTMSelectVideoFragment fragment;

    MediaListCallback(VTMSelectVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoaded(List list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        ApplicationState.getInstance().runOnMainThread(() -> {
            fragment.setRefreshing(false);
            fragment.mediaList = list;
            MediaListCache.setGroups(fragment.mediaList);
            ContentUtils.refreshGroups(fragment.mediaList);
            fragment.allMedia.clear();
            List<MediaInfo> tmpMedia = new ArrayList<>();
            // The videos are read back from the cache rather than from list, and the loop runs
            // over a fresh ArrayList made from it.
            List tmpMediaList = MediaListCache.getGroups();
            if (tmpMediaList != null) {
                tmpMediaList = new ArrayList(tmpMediaList);
                for (int i = 0; i < tmpMediaList.size(); i++) {
                    MediaGroup mediaGroup = (MediaGroup) tmpMediaList.get(i);
                    if (mediaGroup.allVideos) {
                        tmpMedia = mediaGroup.getVideos();
                        break;
                    }
                }
            }
            fragment.showMediaList(tmpMedia);
        });

        // This is posted right after the work is handed to runOnMainThread, not from inside the
        // runnable, so it does not wait for the fragment's lists to be replaced.
        EventBus.getDefault().post(new DataChangedEvent(false, false, false, true));
    }
}
