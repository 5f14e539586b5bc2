package org.videolan.vlc.fragments.youtube

import kotlinx.coroutines.flow.FlowCollector

/**
 * Passes the secondary flag to the video adapter.
 */
class FlagCollector(private val fragment: TubeHomeFragment) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (!fragment.isAlive) return
        fragment.videoAdapter?.setEmptyVisible(value)
    }
}
