/*
 * Applies region pairs to the fragment: each pair updates the title for its region code, and a
 * false second value also triggers a refresh; it does nothing while fragment.isAlive is false.
 */
package org.videolan.vlc.fragments.youtube

import kotlinx.coroutines.flow.FlowCollector
import unnamed.Logger
import unnamed.StringLookup

/** Collects region updates and updates the title. */
class TitleCollector(private val fragment: TubeHomeFragment) : FlowCollector<Pair<String?, Boolean>> {
    override suspend fun emit(value: Pair<String?, Boolean>) {
        val (regionCode, regionSame) = value
        if (!fragment.isAlive) return
        Logger.log(StringLookup.resolve("", "") + regionCode)
        fragment.updateTitleForRegion(regionCode)
        // For example, ("FR", true) only retitles, while ("FR", false) retitles and then
        // refreshes.
        if (regionSame) return
        fragment.refresh()
    }
}
