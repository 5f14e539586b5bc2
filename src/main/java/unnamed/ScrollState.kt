package unnamed

/** Where the tube video list was scrolled to. */
data class ScrollState(val index: Int, val offset: Int, val scrollY: Int)
