package unnamed;

import androidx.media.MediaInfo;

/**
 * Artists page of the Audio tab: the audio files grouped by the artist of their tags.
 */
public class ArtistListFragment extends MediaGroupsFragment {

    @Override
    byte getViewMode() {
        return 2;
    }

    @Override
    String getFolderPath(MediaInfo mediaInfo) {
        return mediaInfo.getMusicInfo() != null ? mediaInfo.getMusicInfo().getAlbum() : null;
    }
}
