/*
 * Fetches YouTube search pages through YoutubeApi and caches each page's filtered results as JSON
 * rows in CacheDao, keyed by query and page, while also exposing favorites from FavoriteDao.
 * refresh calls the network on the IO dispatcher, writes a fresh CacheEntry on success and maps
 * each kind of failure to a RefreshResult variant. loadInitial reads the same rows back and
 * reports whether an expired page is due for a refresh. Both paths pass results through the same
 * exclusion filter; that ID set and the default TTL come from ABTestUtil and are kept in fields
 * after first use. The favorite flows wrap DAO flows so rows arrive as sets or TubeVideoItem
 * lists.
 */
package maxplayer.mediaplayer.videoplayer.youtubeapi

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import org.videolan.vlc.utils.ABTestUtil
import java.io.IOException
import java.lang.reflect.Type
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import unnamed.CacheDao
import unnamed.CacheEntry
import unnamed.FavoriteDao
import unnamed.Logger
import unnamed.StringLookup
import kotlinx.coroutines.Dispatchers
import unnamed.createFavorite
import unnamed.toTubeVideoItem

class YouTubeRepository(
    private val api: YoutubeApi,
    private val cacheDao: CacheDao,
    private val favoriteDao: FavoriteDao,
    private val gson: Gson,
    private val apiKey: String
) {
    /**
     * Gson needs the full generic type to turn cached JSON into YoutubeVideoItemDto elements
     * rather than untyped maps, because the list's element type is erased at runtime.
     */
    private val itemsListType: Type = object : TypeToken<List<YoutubeVideoItemDto>>() {}.type
    private val logTimeFormat = SimpleDateFormat(StringLookup.decode("", ""), Locale.getDefault())

    /**
     * Zero means not yet computed; getDefaultTtlSeconds fills it on first use.
     */
    private var defaultTtlSeconds: Int = 0
    /**
     * Stays null until the first getTubeExcludeIds call; after that, the set read then is reused
     * for as long as this repository lives.
     */
    private var tubeExcludeIds: Set<String>? = null

    private fun buildCacheKey(query: String, page: Int): String = "${query}_$page"

    private fun formatLogTime(millis: Long): String = logTimeFormat.format(Date(millis))

    /**
     * Reads the cache duration in hours from ABTestUtil and treats 0 as 24 hours, giving 86,400
     * seconds; a stored value that is not positive is recomputed on every call.
     */
    private fun getDefaultTtlSeconds(): Int {
        return if (defaultTtlSeconds > 0) {
            defaultTtlSeconds
        } else {
            val hours = ABTestUtil.getCacheDuration().toLong().takeIf { it != 0L } ?: 24L
            defaultTtlSeconds = TimeUnit.HOURS.toSeconds(hours).toInt()
            defaultTtlSeconds
        }
    }

    /**
     * A null set from ABTestUtil becomes an empty set, and an empty set turns off filtering in
     * mapAndFilterVideos.
     */
    private fun getTubeExcludeIds(): Set<String> {
        return tubeExcludeIds ?: (ABTestUtil.getStringSet(false) as Set<String>? ?: emptySet()).also {
            tubeExcludeIds = it
        }
    }

    /**
     * Returns true once at least 60 seconds have passed since the fetch: with fetchedAt 1,000 and
     * now 61,000 the gap is 60,000 ms, so it returns true.
     */
    private fun shouldRefresh(
        entity: CacheEntry,
        now: Long
    ): Boolean {
        return now - entity.fetchedAt >= REFRESH_THROTTLE_MS
    }

    /**
     * Only a 403 with a body can count as quota exhaustion. The body is parsed as a
     * YoutubeErrorResponse, and each nested reason, lowercased, is checked for any keyword as a
     * substring. Any parse failure gives false, so the caller falls back to the timeout result.
     */
    private fun isQuotaExceeded(statusCode: Int, errorBody: String?): Boolean {
        if (statusCode != HTTP_FORBIDDEN || errorBody.isNullOrEmpty()) {
            return false
        }
        return try {
            val response = gson.fromJson(errorBody, YoutubeErrorResponse::class.java)
            val reasons = response.error?.errors.orEmpty().mapNotNull { it.reason?.lowercase(Locale.ROOT) }
            val keywords = setOf(
                StringLookup.decode("", ""),
                StringLookup.decode("", "").lowercase(Locale.ROOT),
                StringLookup.decode("", "").lowercase(Locale.ROOT),
                StringLookup.decode("", "").lowercase(Locale.ROOT)
            )
            reasons.any { reason ->
                keywords.any { keyword -> reason.contains(keyword) }
            }
        } catch (_: Exception) {
            false
        }
    }

    /**
     * Prefers the top-level error message, then the first nested error's message; returns null for
     * an empty body or one Gson cannot parse.
     */
    private fun parseErrorMessage(errorBody: String?): String? {
        if (errorBody.isNullOrEmpty()) return null
        return try {
            val response = gson.fromJson(errorBody, YoutubeErrorResponse::class.java)
            response.error?.message
                ?: response.error?.errors?.firstOrNull()?.message
        } catch (_: Exception) {
            null
        }
    }

    /**
     * Returns the kept DTOs together with their mapped items, so callers can cache the first list
     * and show the second.
     */
    private fun mapAndFilterVideos(
        videos: List<YoutubeVideoItemDto>
    ): Pair<List<YoutubeVideoItemDto>, List<TubeVideoItem>> {
        if (videos.isEmpty()) return emptyList<YoutubeVideoItemDto>() to emptyList()
        // With no IDs to exclude, every DTO is mapped and the input list is returned as it is.
        if (getTubeExcludeIds().isEmpty()) {
            val mapped = videos.mapNotNull { it.toTubeVideoItem() }
            return videos to mapped
        }

        val filteredVideos = ArrayList<YoutubeVideoItemDto>(videos.size)
        val filteredItems = ArrayList<TubeVideoItem>(videos.size)
        // A DTO that maps to an item and is not excluded goes into both lists in the same step, so
        // the two lists stay index-aligned.
        videos.forEach { video ->
            val item = video.toTubeVideoItem() ?: return@forEach
            if (item.videoId in getTubeExcludeIds()) {
                Logger.d(StringLookup.decode("", "") + item.videoId + StringLookup.decode("", ""))
                return@forEach
            }
            filteredVideos += video
            filteredItems += item
        }
        return filteredVideos to filteredItems
    }

    suspend fun refresh(query: String, page: Int, isOffline: Boolean): RefreshResult = withContext(Dispatchers.IO) {
        val cacheKey = buildCacheKey(query, page)
        val requestedAt = System.currentTimeMillis()
        try {
            // A negative page sends no token; otherwise the page number itself is sent as the
            // token, so page 2 becomes "2".
            val pageToken = page.takeIf { it >= 0 }?.toString()
            Logger.d(StringLookup.decode("", "") + query + StringLookup.decode("", "") + page)
            val response = api.getVideos(
                query = query,
                pageToken = pageToken,
                maxResults = PAGE_SIZE,
                apiKey = apiKey
            )
            if (!response.isSuccessful) {
                val errorBody = response.errorBody()?.string()
                val isQuotaExceeded = isQuotaExceeded(response.code(), errorBody)
                val message = parseErrorMessage(errorBody)
                // When offline, the existing row for this key is kept but marked stale, with
                // checkedAt set to this attempt.
                if (isOffline) {
                    cacheDao.get(cacheKey)?.let { cached ->
                        cacheDao.upsert(cached.copy(checkedAt = requestedAt, isFresh = false))
                    }
                }
                // Quota errors map to RefreshOffline; every other HTTP failure maps to
                // RefreshTimeout with the status code, such as 500.
                return@withContext if (isQuotaExceeded) {
                    RefreshResult.RefreshOffline(message)
                } else {
                    RefreshResult.RefreshTimeout(response.code(), message)
                }
            }

            // A successful response without a body is reported as RefreshCancelled rather than as
            // an empty success.
            val body = response.body() ?: return@withContext RefreshResult.RefreshCancelled(
                IllegalStateException(StringLookup.decode("", ""))
            )
            // Only the filtered DTOs are cached, and loadInitial filters them again with the
            // exclusion set current at load time.
            val (filteredVideos, mappedItems) = mapAndFilterVideos(body.items.orEmpty())
            val ttlSeconds = getDefaultTtlSeconds()
            // Multiplying by 1000L widens to Long before the product is formed, so large TTLs
            // cannot overflow Int: 86,400 s adds 86,400,000 ms.
            val expiresAt = requestedAt + ttlSeconds * 1000L
            val entry = CacheEntry(
                cacheKey = cacheKey,
                query = query,
                pageIndex = page,
                resultJson = requestedAt.let { _ -> gson.toJson(filteredVideos) },
                videoCount = filteredVideos.size,
                nextPageToken = body.nextPageToken,
                ttlSeconds = ttlSeconds,
                fetchedAt = requestedAt,
                expiresAt = expiresAt,
                checkedAt = requestedAt,
                isFresh = true
            )
            cacheDao.upsert(entry)
            Logger.d(
                StringLookup.decode("", "") + query +
                    StringLookup.decode("", "") + page +
                    StringLookup.decode("", "") + requestedAt +
                    "(" + formatLogTime(requestedAt) + StringLookup.decode("", "") +
                    expiresAt + "(" + formatLogTime(expiresAt) + StringLookup.decode("", "")
            )
            // The caller gets the mapped items, not the cached DTOs.
            RefreshResult.RefreshSuccess(mappedItems)
        } catch (error: IOException) {
            if (isOffline) {
                cacheDao.get(cacheKey)?.let { cached ->
                    cacheDao.upsert(cached.copy(checkedAt = requestedAt, isFresh = false))
                }
            }
            RefreshResult.RefreshFailure(error)
        } catch (error: CancellationException) {
            throw error
        } catch (throwable: Throwable) {
            if (isOffline) {
                cacheDao.get(cacheKey)?.let { cached ->
                    cacheDao.upsert(cached.copy(checkedAt = requestedAt, isFresh = false))
                }
            }
            RefreshResult.RefreshCancelled(throwable)
        }
    }

    /**
     * Serves a page from the cache alone, with no network call.
     */
    suspend fun loadInitial(query: String, page: Int): LoadResult = withContext(Dispatchers.IO) {
        val cacheKey = buildCacheKey(query, page)
        val cache = cacheDao.get(cacheKey)
            ?: return@withContext LoadResult.LoadFailure(cacheKey, query, page)
        val now = System.currentTimeMillis()
        val videos = try {
            gson.fromJson<List<YoutubeVideoItemDto>>(cache.resultJson, itemsListType)
        } catch (_: Exception) {
            // A row that cannot be parsed is deleted, so later loads do not keep failing on it.
            cacheDao.delete(cacheKey)
            return@withContext LoadResult.LoadFailure(cacheKey, query, page)
        }
        val (_, items) = mapAndFilterVideos(videos)
        // needsAutoRefresh needs both expiry and the 60-second throttle: a page fetched at T with
        // the 24-hour default expires at T plus 86,400,000 ms, long after the throttle has passed.
        val fullData = now >= cache.expiresAt
        LoadResult.LoadSuccess(
            cacheKey = cacheKey,
            query = query,
            page = page,
            videos = items,
            needsAutoRefresh = fullData && shouldRefresh(cache, now)
        )
    }

    /**
     * Counts every cache row, whether fresh or stale.
     */
    suspend fun hasAnyCachedVideos(): Boolean = cacheDao.count() > 0

    /**
     * Emits a set each time the DAO's ID flow emits, with duplicate IDs collapsed.
     */
    fun observeFavoriteIds(): Flow<Set<String>> = FavoriteIdsFlow(favoriteDao.observeIds())

    fun observeFavoriteVideos(): Flow<List<TubeVideoItem>> = FavoriteVideosFlow(favoriteDao.observeAll())

    suspend fun toggleFavorite(
        item: TubeVideoItem,
        keyword: String?,
        cacheTtlHours: Int?
    ) {
        // Takes a single snapshot of the current favorite IDs instead of observing them; an ID
        // that is present is removed, and one that is absent is added.
        val favoriteIds = favoriteDao.observeIds().first()
        if (item.videoId in favoriteIds) {
            favoriteDao.deleteById(item.videoId)
        } else {
            addFavorite(item, keyword, cacheTtlHours)
        }
    }

    suspend fun addFavorite(
        item: TubeVideoItem,
        keyword: String?,
        cacheTtlHours: Int?
    ) {
        favoriteDao.insert(
            item.createFavorite(keyword, cacheTtlHours)
        )
    }

    suspend fun removeFavorite(videoId: String) {
        favoriteDao.deleteById(videoId)
    }

    companion object {
        private const val HTTP_FORBIDDEN = 403
        /**
         * Upper limit on results asked for in each API call.
         */
        private const val PAGE_SIZE = 50
        private const val REFRESH_THROTTLE_MS = 60_000L
    }
}
