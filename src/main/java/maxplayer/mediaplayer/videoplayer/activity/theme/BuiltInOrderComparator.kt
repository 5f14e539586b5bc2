/*
 * Sorts categories ascending by order; ties return zero, so stable sorts keep input order.
 */
package maxplayer.mediaplayer.videoplayer.activity.theme

import unnamed.ThemeConfig

internal class BuiltInOrderComparator : Comparator<ThemeConfig.Category> {
    override fun compare(a: ThemeConfig.Category, b: ThemeConfig.Category): Int =
        compareValues(a.order, b.order)
}
