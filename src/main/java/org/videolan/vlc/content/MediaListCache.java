/*
 * Holds three static references that one screen sets and later screens read: the group list, a
 * single group and a list of pending videos. Each field is volatile, so a write on one thread is
 * seen by readers on others. The objects are kept as given, not copied.
 */
package org.videolan.vlc.content;

import java.util.ArrayList;
import java.util.List;

import androidx.media.MediaInfo;
import unnamed.MediaGroup;

/** The last loaded video groups, kept in memory for the screens that open after the list. */
public class MediaListCache {

    private static volatile List<MediaGroup> groups;
    private static volatile MediaGroup cached;
    private static volatile List<MediaInfo> pendingVideos;

    public static List<MediaGroup> getGroups() {
        return groups;
    }

    public static void setGroups(List<MediaGroup> list) {
        groups = list;
    }

    /**
     * put and setGroups write the same field.
     */
    public static void put(List<MediaGroup> list) {
        groups = list;
    }

    public static List<MediaGroup> getAll() {
        return groups;
    }

    public static MediaGroup getCached() {
        return cached;
    }

    public static void setCached(MediaGroup group) {
        cached = group;
    }

    public static List<MediaInfo> getPendingVideos() {
        return pendingVideos;
    }

    public static void setPendingVideos(ArrayList<MediaInfo> videos) {
        pendingVideos = videos;
    }
}
