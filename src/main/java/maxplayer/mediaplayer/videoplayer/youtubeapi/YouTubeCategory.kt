/*
 * Holds a category's display, click-count and selection state as a Parcelable. Its eight fields
 * are written and read in one fixed order, with the three booleans encoded as 1 or 0 ints.
 * writeToParcel and createFromParcel must therefore stay in step.
 */
package maxplayer.mediaplayer.videoplayer.youtubeapi

import android.os.Parcel
import android.os.Parcelable

data class YouTubeCategory(
    val id: Int,
    val title: String?,
    val assignable: Boolean = true,
    val defaultIndex: Int,
    var clickCount: Int = 0,
    var show: Boolean = true,
    var selected: Boolean = false,
    val channelId: String? = ""
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(title)
        parcel.writeInt(if (assignable) 1 else 0)
        parcel.writeInt(defaultIndex)
        parcel.writeInt(clickCount)
        parcel.writeInt(if (show) 1 else 0)
        parcel.writeInt(if (selected) 1 else 0)
        // A null channelId is written and read back as null; it is not replaced by the
        // empty-string default.
        parcel.writeString(channelId)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<YouTubeCategory> {
        /**
         * Named arguments are evaluated top to bottom, so the order of these reads must match the
         * order of the writes.
         */
        override fun createFromParcel(parcel: Parcel): YouTubeCategory = YouTubeCategory(
            id = parcel.readInt(),
            title = parcel.readString(),
            assignable = parcel.readInt() != 0,
            defaultIndex = parcel.readInt(),
            clickCount = parcel.readInt(),
            show = parcel.readInt() != 0,
            selected = parcel.readInt() != 0,
            channelId = parcel.readString()
        )
        override fun newArray(size: Int): Array<YouTubeCategory?> = arrayOfNulls(size)
    }
}
