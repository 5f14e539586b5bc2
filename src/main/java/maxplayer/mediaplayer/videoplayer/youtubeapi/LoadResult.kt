package maxplayer.mediaplayer.videoplayer.youtubeapi

/** What the cache holds for a region and category. */
sealed class LoadResult {
    data class LoadFailure(val cacheKey: String, val query: String, val page: Int) : LoadResult()

    data class LoadSuccess(
        val cacheKey: String,
        val query: String,
        val page: Int,
        val videos: List<TubeVideoItem>,
        val needsAutoRefresh: Boolean
    ) : LoadResult()
}
