/*
 * Maps ui states to favourite id sets lazily: each collect wraps the downstream collector in
 * VideoSetFlowCollector.
 */
package org.videolan.vlc.fragments.youtube

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import unnamed.UiState

internal class VideoSetFlowMapper(
    private val upstream: Flow<UiState>
) : Flow<HashSet<String>> {

    override suspend fun collect(collector: FlowCollector<HashSet<String>>) {
        upstream.collect(VideoSetFlowCollector(collector))
    }
}
