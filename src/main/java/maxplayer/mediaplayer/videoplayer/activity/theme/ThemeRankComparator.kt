/*
 * Sorts themes ascending by order within each round-robin category group.
 */
package maxplayer.mediaplayer.videoplayer.activity.theme

import unnamed.ThemeItem

internal class ThemeRankComparator : Comparator<ThemeItem> {
    override fun compare(a: ThemeItem, b: ThemeItem): Int =
        compareValues(a.order, b.order)
}
