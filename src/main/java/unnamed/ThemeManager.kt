package unnamed

import android.content.Context
import org.greenrobot.eventbus.EventBus

/** The theme in use, and the notice to the open screens that it changed. */
object ThemeManager {
    /** The id of the list's theme in use, or null when the default or the custom photo theme is. */
    fun getCurrentThemeId(context: Context): String? = ThemeCache.getAppliedThemeId(context)

    /** The screens reread the theme (the picture-theme setting) and are told on the EventBus. */
    fun notifyThemeChanged(context: Context) {
        CoverSizeChecker.refresh()
        EventBus.getDefault().post(ThemeChangedEvent())
    }
}
