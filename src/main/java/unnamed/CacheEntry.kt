package unnamed

/** One cached answer of the server: the videos of a region (query) and category (pageIndex) as JSON. */
data class CacheEntry(
    val cacheKey: String,
    val query: String,
    val pageIndex: Int,
    val resultJson: String,
    val videoCount: Int,
    val nextPageToken: String?,
    val ttlSeconds: Int,
    val fetchedAt: Long,
    val expiresAt: Long,
    val checkedAt: Long,
    val isFresh: Boolean
)
