package org.videolan.vlc.fragments;

import androidx.media.MediaInfo;

import java.util.ArrayList;

/**
 * A page of the music home (MusicHomeFragment's pager: songs, playlists, folders, albums, artists).
 * The home hands every page the loaded songs and its loading state; each page shows them its own way.
 */
public abstract class MusicChildBaseFragment extends BaseFragment {

    /** The songs loaded by the home. */
    void setMediaList(ArrayList<MediaInfo> list) {
    }

    /** The home started or finished loading the songs. */
    void setLoading(boolean loading) {
        setRefreshingState(loading);
    }

    /** Shows or hides the page's refresh indicator. */
    void setRefreshingState(boolean refreshing) {
    }

    /** The playlists changed (the playlists page overrides it). */
    void onListUpdated(ArrayList playLists) {
    }
}
