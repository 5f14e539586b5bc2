/*
 * Feeds loading flags to RefreshingCollector, keeping only the latest while the collector is busy
 * and skipping repeats of the previous flag.
 */
package org.videolan.vlc.fragments.youtube

import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged

internal class RefreshingLoadJob(
    private val fragment: TubeHomeFragment
) {

    suspend fun run() {
        val flow = fragment.getViewModelFrom().uiState
        LoadingFlagMapper(flow).conflate().distinctUntilChanged().collect(RefreshingCollector(fragment))
    }
}
