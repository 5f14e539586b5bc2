/*
 * Gson shapes of the API's error body: an error with a code, a message and reasons. Every field is
 * nullable because Gson leaves absent keys null.
 */
package maxplayer.mediaplayer.videoplayer.youtubeapi

import com.google.gson.annotations.SerializedName

data class YoutubeErrorResponse(
    @SerializedName("error")
    val error: YoutubeErrorDto?
)

data class YoutubeErrorDto(
    @SerializedName("code")
    val code: Int?,
    @SerializedName("message")
    val message: String?,
    @SerializedName("errors")
    val errors: List<YoutubeErrorReasonDto>?
)

data class YoutubeErrorReasonDto(
    @SerializedName("reason")
    val reason: String?,
    @SerializedName("message")
    val message: String?
)
