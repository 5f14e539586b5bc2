package unnamed

/** State of a theme's pack in the list: not there yet, downloading, ready at a path, or failed. */
sealed class ThumbState {
    object Loading : ThumbState()

    data class Downloading(val percent: Int) : ThumbState()

    data class Ready(val path: String) : ThumbState()

    data class Failed(val message: String) : ThumbState()
}
