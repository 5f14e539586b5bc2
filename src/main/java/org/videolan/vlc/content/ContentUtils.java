package org.videolan.vlc.content;

import androidx.media.MediaInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import unnamed.MediaGroup;

/**
 * Steps on the scanned video groups that unnamed.MediaQueue (which does the rest of this class's job: handler,
 * scan, hidden items) has no counterpart for; written from their one caller, the "select a video" screen of the
 * video-to-MP3 converter (VTMSelectVideoFragment / MediaListCallback).
 */
public class ContentUtils {

    private static final Executor executor = Executors.newSingleThreadExecutor();

    /** Told off the main thread with the loaded groups. */
    public interface GroupsCallback {
        void onLoaded(List list);
    }

    /**
     * Carries the play records of the videos in the cached groups over to the same files in the loaded groups
     * (the rule of PrivateAddVideoFragment.refreshList).
     */
    public static void mergeGroups(List<MediaGroup> cached, List<MediaGroup> loaded) {
        if (cached == null || loaded == null) {
            return;
        }
        Map<String, MediaInfo> records = new HashMap<>();
        for (MediaGroup group : cached) {
            if (group == null || group.getVideos() == null) {
                continue;
            }
            for (MediaInfo item : group.getVideos()) {
                if (item != null && item.C > 1) {
                    records.put(item.g(), item);
                }
            }
        }
        if (records.isEmpty()) {
            return;
        }
        for (MediaGroup group : loaded) {
            if (group == null || group.getVideos() == null) {
                continue;
            }
            for (MediaInfo item : group.getVideos()) {
                MediaInfo record = item == null ? null : records.get(item.g());
                if (record != null) {
                    item.C = record.C;
                    item.D = record.D;
                    item.F = record.F;
                }
            }
        }
    }

    /** Hands a copy of the groups to the callback from the background thread. */
    public static void loadGroups(List<MediaGroup> groups, final GroupsCallback callback) {
        final List<MediaGroup> copy = groups == null ? new ArrayList<MediaGroup>() : new ArrayList<>(groups);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                callback.onLoaded(copy);
            }
        });
    }

    /** Recomputes each group's date from the files it holds. */
    public static void refreshGroups(List<MediaGroup> groups) {
        if (groups == null) {
            return;
        }
        for (MediaGroup group : groups) {
            if (group != null) {
                group.refreshStats();
            }
        }
    }
}
