package unnamed;

import androidx.media.MediaInfo;

import java.util.ArrayList;

/**
 * A page of the Audio tab's pager (MediaTabsFragment): it is handed the loaded audio files and
 * shows the loading state of the list.
 */
public abstract class MediaPage extends BaseFragment {

    abstract void setMediaList(ArrayList<MediaInfo> mediaList);

    abstract void setRefreshing(boolean refreshing);

    void setLoading(boolean loading) {
        setRefreshing(loading);
    }
}
