/*
 * Converts between the tube screens' TubeVideoItem and its other forms: the server's DTO, and the
 * stored favourite and history entities. Items go to storage through createFavorite and
 * toHistoryEntity, which stamp the current time, and come back through the two entity mappers.
 */
package unnamed

import maxplayer.mediaplayer.videoplayer.youtubeapi.TubeVideoItem
import maxplayer.mediaplayer.videoplayer.youtubeapi.YoutubeVideoItemDto

/** A video of the server's list as the screens show it; null when it has no id or title. */
fun YoutubeVideoItemDto.toTubeVideoItem(): TubeVideoItem? {
    // An empty id counts as missing, so both null and "" drop the item.
    val videoId = id?.takeIf { it.isNotEmpty() } ?: return null
    // Returning here when snippet is null is what lets the lines below read snippet without a null
    // check.
    val title = snippet?.title ?: return null
    val thumbnails = snippet.thumbnails.orEmpty()
    // The first size present wins, in the order high, medium, default; if none has an entry, the
    // thumbnail url is null. A missing or unparsable viewCount becomes 0.
    val thumbnail = (thumbnails["high"] ?: thumbnails["medium"] ?: thumbnails["default"])?.url
    return TubeVideoItem(
        videoId = videoId,
        title = title,
        channelTitle = snippet.channelTitle.orEmpty(),
        thumbnailUrl = thumbnail,
        durationRaw = contentDetails?.duration,
        viewCount = statistics?.viewCount?.toLongOrNull() ?: 0L
    )
}

/**
 * Every item read back from the favourites is flagged as a favourite.
 */
fun FavoriteEntity.toTubeVideoItem(): TubeVideoItem = TubeVideoItem(
    videoId = videoId,
    title = title,
    channelTitle = channelTitle,
    thumbnailUrl = thumbnailUrl,
    isFavorite = true,
    durationRaw = durationRaw,
    viewCount = viewCount
)

fun HistoryEntity.toTubeVideoItem(): TubeVideoItem = TubeVideoItem(
    videoId = videoId,
    title = title,
    channelTitle = channelTitle,
    thumbnailUrl = thumbnailUrl,
    durationRaw = durationRaw,
    viewCount = viewCount
)

/**
 * addedAt is taken at the moment of the call; keyword and cacheTtlHours are stored as passed,
 * nulls included.
 */
fun TubeVideoItem.createFavorite(keyword: String?, cacheTtlHours: Int?): FavoriteEntity = FavoriteEntity(
    videoId = videoId,
    title = title,
    channelTitle = channelTitle,
    thumbnailUrl = thumbnailUrl,
    durationRaw = durationRaw,
    viewCount = viewCount,
    addedAt = System.currentTimeMillis(),
    keyword = keyword,
    cacheTtlHours = cacheTtlHours
)

/**
 * playedAt is the moment of the call, so each call stamps the current time.
 */
fun TubeVideoItem.toHistoryEntity(): HistoryEntity = HistoryEntity(
    videoId = videoId,
    title = title,
    channelTitle = channelTitle,
    thumbnailUrl = thumbnailUrl,
    durationRaw = durationRaw,
    viewCount = viewCount,
    playedAt = System.currentTimeMillis()
)
