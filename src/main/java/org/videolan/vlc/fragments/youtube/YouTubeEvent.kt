package org.videolan.vlc.fragments.youtube

/** One-time messages of the tube home view model to its screen. */
sealed class YouTubeEvent {
    data class ShowError(val messageRes: Int) : YouTubeEvent()
}
