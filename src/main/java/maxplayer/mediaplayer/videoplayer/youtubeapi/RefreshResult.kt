package maxplayer.mediaplayer.videoplayer.youtubeapi

import java.io.IOException

/** The outcome of a request to the server. */
sealed class RefreshResult {
    data class RefreshSuccess(val items: List<TubeVideoItem>) : RefreshResult()

    /** The server refused: the key's quota is used up. */
    data class RefreshOffline(val message: String?) : RefreshResult()

    /** The server answered with an error status. */
    data class RefreshTimeout(val code: Int, val message: String?) : RefreshResult()

    /** The server could not be reached. */
    data class RefreshFailure(val error: IOException) : RefreshResult()

    data class RefreshCancelled(val throwable: Throwable) : RefreshResult()
}
