package unnamed

import maxplayer.mediaplayer.videoplayer.youtubeapi.TubeVideoItem
import maxplayer.mediaplayer.videoplayer.youtubeapi.YouTubeCategory

/**
 * The state of the tube home screen. isEmpty: the list could not be had (network error);
 * isRefreshing: the favourites list is empty.
 */
data class UiState(
    val region: String? = null,
    val regionSelected: Boolean = false,
    val regions: List<String> = emptyList(),
    val categories: List<YouTubeCategory>? = null,
    val categoriesRefreshing: Boolean = false,
    val videos: List<TubeVideoItem>? = null,
    val visibleCount: Int = 0,
    val isLoading: Boolean = false,
    val hasNextPage: Boolean = false,
    val isLoadingMore: Boolean = false,
    val isEmpty: Boolean = false,
    val isRefreshing: Boolean = false,
    val favoriteIds: Set<String> = emptySet(),
    val history: List<TubeVideoItem> = emptyList()
)
