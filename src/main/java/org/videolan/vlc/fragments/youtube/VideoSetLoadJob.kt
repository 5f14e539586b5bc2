/*
 * Feeds favourite id sets to VideoSetCollector, keeping only the latest set while it is busy and
 * skipping sets equal to the previous one.
 */
package org.videolan.vlc.fragments.youtube

import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged

internal class VideoSetLoadJob(
    private val fragment: TubeHomeFragment
) {

    suspend fun run() {
        val flow = fragment.getViewModelFrom().uiState
        VideoSetFlowMapper(flow).conflate().distinctUntilChanged().collect(VideoSetCollector(fragment))
    }
}
