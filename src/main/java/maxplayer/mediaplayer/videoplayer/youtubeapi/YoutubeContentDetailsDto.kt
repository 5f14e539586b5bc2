/*
 * Gson fills these nullable fields from the JSON keys duration and definition.
 */
package maxplayer.mediaplayer.videoplayer.youtubeapi

import com.google.gson.annotations.SerializedName

data class YoutubeContentDetailsDto(
    @SerializedName("duration")
    val duration: String?,
    @SerializedName("definition")
    val definition: String?
)
