/*
 * Gson shapes of the videos list answer that getVideos parses: the items with their id, snippet,
 * contentDetails and statistics, plus the token of the next page.
 */
package maxplayer.mediaplayer.videoplayer.youtubeapi

import com.google.gson.annotations.SerializedName

data class YoutubeVideoListResponseDto(
    @SerializedName("items")
    val items: List<YoutubeVideoItemDto>?,
    @SerializedName("nextPageToken")
    val nextPageToken: String?
)

data class YoutubeVideoItemDto(
    @SerializedName("id")
    val id: String?,
    @SerializedName("snippet")
    val snippet: YoutubeSnippetDto?,
    @SerializedName("contentDetails")
    val contentDetails: YoutubeContentDetailsDto?,
    @SerializedName("statistics")
    val statistics: YoutubeStatisticsDto?
)

/**
 * thumbnails is keyed by size name, and each entry holds its image url.
 */
data class YoutubeSnippetDto(
    @SerializedName("title")
    val title: String?,
    @SerializedName("channelTitle")
    val channelTitle: String?,
    @SerializedName("thumbnails")
    val thumbnails: Map<String, YoutubeThumbnailDto>?
)

data class YoutubeThumbnailDto(
    @SerializedName("url")
    val url: String?
)

/**
 * viewCount arrives as a JSON string, so it is kept as a string here.
 */
data class YoutubeStatisticsDto(
    @SerializedName("viewCount")
    val viewCount: String?
)
