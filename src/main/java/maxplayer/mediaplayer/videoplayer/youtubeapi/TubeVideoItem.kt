/*
 * Carries one video entry between Android components as a Parcelable. writeToParcel writes the
 * fields in declaration order, and CREATOR reads them back in that same order. Any field that is
 * added or reordered must therefore change on both sides together.
 */
package maxplayer.mediaplayer.videoplayer.youtubeapi

import android.os.Parcel
import android.os.Parcelable

data class TubeVideoItem(
    val videoId: String,
    val title: String,
    val channelTitle: String,
    val thumbnailUrl: String?,
    var isFavorite: Boolean = false,
    var currentPosition: Int = 0,
    val durationRaw: String?,
    val viewCount: Long
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(videoId)
        parcel.writeString(title)
        parcel.writeString(channelTitle)
        parcel.writeString(thumbnailUrl)
        // isFavorite travels as 1 or 0, and the reader treats any nonzero int as true.
        parcel.writeInt(if (isFavorite) 1 else 0)
        parcel.writeInt(currentPosition)
        parcel.writeString(durationRaw)
        parcel.writeLong(viewCount)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<TubeVideoItem> {
        /**
         * The three !! reads hold for parcels from writeToParcel, because these fields are
         * non-null Strings when written.
         */
        override fun createFromParcel(parcel: Parcel): TubeVideoItem = TubeVideoItem(
            videoId = parcel.readString()!!,
            title = parcel.readString()!!,
            channelTitle = parcel.readString()!!,
            thumbnailUrl = parcel.readString(),
            isFavorite = parcel.readInt() != 0,
            currentPosition = parcel.readInt(),
            durationRaw = parcel.readString(),
            viewCount = parcel.readLong()
        )
        override fun newArray(size: Int): Array<TubeVideoItem?> = arrayOfNulls(size)
    }
}
