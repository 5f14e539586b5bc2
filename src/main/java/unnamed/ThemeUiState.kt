package unnamed

/** What the theme screen shows. */
data class ThemeUiState(
    val loading: Boolean = false,
    val error: String? = null,
    val categories: List<ThemeConfig.Category> = emptyList(),
    val selectedCategoryId: String = "",
    val themes: List<ThemeItem> = emptyList(),
    val thumbStates: Map<String, ThumbState> = emptyMap(),
    val downloadingProgress: Map<String, Int> = emptyMap(),
    val appliedThumbThemeId: String? = null,
    val appliedThumbVer: Int = 0,
    val applyBgPath: String? = null
)
