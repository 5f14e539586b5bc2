package unnamed;

import java.util.List;

import maxplayer.mediaplayer.videoplayer.youtubeapi.YouTubeCategory;

/** The tube categories kept for the whole process once loaded (ApplicationState.storage()). */
public final class TubeCategoryCache {
    public static final TubeCategoryCache INSTANCE = new TubeCategoryCache();

    private volatile List<YouTubeCategory> categories;

    private TubeCategoryCache() {
    }

    public List<YouTubeCategory> getCachedCategories() {
        return categories;
    }

    public void cacheCategories(List<YouTubeCategory> list) {
        categories = list;
    }
}
