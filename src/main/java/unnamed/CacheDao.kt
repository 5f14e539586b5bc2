package unnamed

/** The cache table of the tube database. */
interface CacheDao {
    suspend fun get(cacheKey: String): CacheEntry?

    suspend fun upsert(entry: CacheEntry)

    suspend fun delete(cacheKey: String)

    suspend fun count(): Int
}
