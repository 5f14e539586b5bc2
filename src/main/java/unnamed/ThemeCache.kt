package unnamed

import android.content.Context

/** Which theme (id and pack version) is applied as the app's background. */
object ThemeCache {
    private const val PREFS = "theme_cache"

    @JvmStatic
    fun getAppliedThemeId(context: Context): String? =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("applied_id", null)

    @JvmStatic
    fun getAppliedVer(context: Context): Int =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt("applied_ver", 0)

    @JvmStatic
    fun saveApplied(context: Context, themeId: String, ver: Int) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putString("applied_id", themeId).putInt("applied_ver", ver).apply()
    }

    /** No theme of the list is applied any more (the default or the custom photo theme is). */
    @JvmStatic
    fun clearApplied(context: Context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .remove("applied_id").remove("applied_ver").apply()
    }
}
