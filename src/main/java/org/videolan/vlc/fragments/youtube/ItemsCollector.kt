/*
 * Mirrors each emitted list into fragment.regions and logs the list size; nothing happens while
 * fragment.isAlive is false.
 */
package org.videolan.vlc.fragments.youtube

import kotlinx.coroutines.flow.FlowCollector
import unnamed.Logger
import unnamed.StringLookup

/**
 * Replaces the fragment's regions with each emitted list.
 */
class ItemsCollector(private val fragment: TubeHomeFragment) : FlowCollector<List<Any>> {
    override suspend fun emit(value: List<Any>) {
        if (!fragment.isAlive) return
        Logger.log(StringLookup.resolve("", "") + value.size)
        // Clearing before addAll leaves regions holding exactly the latest list, so a 3-item
        // emission leaves 3 entries.
        fragment.regions.clear()
        fragment.regions.addAll(value)
    }
}
