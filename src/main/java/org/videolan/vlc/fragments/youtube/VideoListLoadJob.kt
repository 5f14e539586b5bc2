/*
 * Feeds history lists to VideoListCollector; conflate keeps only the latest list while it is busy,
 * and distinctUntilChanged drops equal repeats.
 */
package org.videolan.vlc.fragments.youtube

import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged

internal class VideoListLoadJob(
    private val fragment: TubeHomeFragment
) {

    suspend fun run() {
        val flow = fragment.getViewModelFrom().uiState
        VideoListFlowMapper(flow).conflate().distinctUntilChanged().collect(VideoListCollector(fragment))
    }
}
