package unnamed

/** Where the theme list sends the user: the preview of one theme. */
sealed class ThemeNav {
    data class NavTarget(val themeId: String, val categoryId: String, val version: Int) : ThemeNav()
}
