package unnamed

/** A played video of the tube screens. */
data class HistoryEntity(
    val videoId: String,
    val title: String,
    val channelTitle: String,
    val thumbnailUrl: String?,
    val durationRaw: String?,
    val viewCount: Long,
    val playedAt: Long
)
