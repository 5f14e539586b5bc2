package unnamed

/**
 * One theme of the theme list. source 0: built into the app, assetZip is the path of its pack in the
 * app's assets; source 1: a pack downloaded from assetZip. ver is the pack's version.
 */
data class ThemeItem(
    val id: String,
    val category: String,
    val order: Int = 0,
    val ver: Int = 0,
    val source: Int = 0,
    val previewUrl: String? = null,
    val assetZip: String? = null,
    val preview: Boolean = false
)
