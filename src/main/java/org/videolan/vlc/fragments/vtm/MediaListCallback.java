package org.videolan.vlc.fragments.vtm;

import androidx.media.MediaInfo;

import java.util.ArrayList;
import java.util.List;

import org.videolan.vlc.content.ContentUtils;
import org.videolan.vlc.content.MediaListCache;

import unnamed.AppContext;
import unnamed.DataChangedEvent;
import unnamed.EventDispatcher;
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
        AppContext.getInstance().runOnUiThread(() -> {
            fragment.setRefreshing(false);
            fragment.mediaList = list;
            MediaListCache.setGroups(fragment.mediaList);
            ContentUtils.refreshGroups(fragment.mediaList);
            fragment.allMedia.clear();
            List<MediaInfo> tmpMedia = new ArrayList<>();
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

        EventDispatcher.getDefault().post(new DataChangedEvent(false, false, false, true));
    }
}
