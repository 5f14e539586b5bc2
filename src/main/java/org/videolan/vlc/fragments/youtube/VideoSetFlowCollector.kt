/*
 * Copies each state's favourite ids into a new HashSet and forwards it to the wrapped collector.
 */
package org.videolan.vlc.fragments.youtube

import kotlinx.coroutines.flow.FlowCollector
import unnamed.UiState

internal class VideoSetFlowCollector(
    private val collector: FlowCollector<HashSet<String>>
) : FlowCollector<UiState> {

    override suspend fun emit(value: UiState) {
        collector.emit(HashSet(value.favoriteIds))
    }
}
