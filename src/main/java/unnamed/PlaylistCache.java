/*
 * Keeps one playlist with its title, index and a long key in static fields, shared by the whole
 * process. store replaces the slot only when the key differs from the one held, and each getter
 * returns null unless the caller's key matches. Before any store the key is 0, so storing with key
 * 0 is ignored and getPlaylist(0) returns null.
 */
package unnamed;

import com.google.android.exoplayer2.MediaDataItem;

import java.util.ArrayList;

public class PlaylistCache {
    private static String playlistTitle = null;
    private static long playlistKey = 0;
    private static ArrayList<MediaDataItem> playlist;
    private static int playlistIndex = 0;

    public static void store(ArrayList<MediaDataItem> list, String name, int index, long key) {
        if (key == playlistKey) return;
        playlist = list;
        playlistTitle = name;
        playlistIndex = index;
        playlistKey = key;
    }

    public static ArrayList<MediaDataItem> getPlaylist(long key) {
        if (playlistKey != key) return null;
        return playlist;
    }

    public static String getPlaylistTitle(long key) {
        if (playlistKey != key) return null;
        return playlistTitle;
    }
}
