/*
 * Builds the category list for the tube screen and ranks it by use. select counts each opening of
 * a category in its own preferences file. loadCategories puts the two fixed entries first and the
 * server categories after them, most-opened first. Both load the stored counts on first use, so
 * initialize need not be called ahead.
 */
package unnamed

import android.content.Context
import maxplayer.mediaplayer.videoplayer.R
import maxplayer.mediaplayer.videoplayer.youtubeapi.YouTubeCategory

/**
 * The tube categories: all videos (-1), favourites (-2) and the video categories of the server; the
 * categories the user opens most come first after the fixed ones.
 */
class CategoryRepository(context: Context) {
    private val prefs = context.applicationContext.getSharedPreferences("tube_category_clicks", Context.MODE_PRIVATE)
    private var loaded = false
    private val clickCounts = HashMap<Int, Int>()

    fun isLoaded(): Boolean = loaded

    fun initialize() {
        clickCounts.clear()
        // Keys that are not integers are skipped, and values that are not Int count as zero.
        for ((key, value) in prefs.all) {
            val id = key.toIntOrNull() ?: continue
            clickCounts[id] = (value as? Int) ?: 0
        }
        loaded = true
    }

    fun select(categoryId: Int) {
        if (!loaded) initialize()
        val count = (clickCounts[categoryId] ?: 0) + 1
        clickCounts[categoryId] = count
        // apply writes in the background, but the in-memory count is already updated, so later
        // calls in this process see it.
        prefs.edit().putInt(categoryId.toString(), count).apply()
    }

    fun loadCategories(ctx: Context): List<YouTubeCategory> {
        if (!loaded) initialize()
        val fixed = listOf(
            YouTubeCategory(id = -1, title = ctx.getString(R.string.tube_category_all), assignable = false, defaultIndex = 0, selected = true),
            YouTubeCategory(id = -2, title = ctx.getString(R.string.tube_category_favorites), assignable = false, defaultIndex = 1)
        )
        val others = CATEGORIES.mapIndexed { index, (id, title) ->
            YouTubeCategory(id = id, title = ctx.getString(title), defaultIndex = index + 2, clickCount = clickCounts[id] ?: 0)
        }.sortedWith(compareByDescending<YouTubeCategory> { it.clickCount }.thenBy { it.defaultIndex })
        return fixed + others
    }

    companion object {
        private val CATEGORIES = listOf(
            10 to R.string.tube_category_music,
            17 to R.string.tube_category_sports,
            20 to R.string.tube_category_gaming,
            24 to R.string.tube_category_entertainment,
            25 to R.string.tube_category_news,
            1 to R.string.tube_category_film
        )
    }
}
