/*
 * Orders categories by the primary comparator and, on a tie, ascending by order.
 */
package maxplayer.mediaplayer.videoplayer.activity.theme

import unnamed.ThemeConfig

internal class TiebreakComparator(
    private val primary: Comparator<ThemeConfig.Category>
) : Comparator<ThemeConfig.Category> {
    override fun compare(a: ThemeConfig.Category, b: ThemeConfig.Category): Int {
        val r = primary.compare(a, b)
        return if (r != 0) r else compareValues(a.order, b.order)
    }
}
