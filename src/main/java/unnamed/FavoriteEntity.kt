package unnamed

/** A favourite video; keyword and cacheTtlHours keep the region and category it was added from. */
data class FavoriteEntity(
    val videoId: String,
    val title: String,
    val channelTitle: String,
    val thumbnailUrl: String?,
    val durationRaw: String?,
    val viewCount: Long,
    val addedAt: Long,
    val keyword: String?,
    val cacheTtlHours: Int?
)
