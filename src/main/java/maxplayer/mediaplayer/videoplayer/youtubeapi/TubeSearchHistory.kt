/*
 * Records a searched keyword, stamped with the current epoch-millisecond time by default.
 */
package maxplayer.mediaplayer.videoplayer.youtubeapi

data class TubeSearchHistory(
    val keyword: String,
    val time: Long = System.currentTimeMillis()
)
