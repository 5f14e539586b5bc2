/*
 * Builds a (region, regionSelected) pair from each UiState and emits it; Pair equality is what
 * lets TitleLoader drop repeated pairs.
 */
package org.videolan.vlc.fragments.youtube

import kotlinx.coroutines.flow.FlowCollector
import unnamed.UiState

internal class TitleMapper(
    private val collector: FlowCollector<Pair<String?, Boolean>>,
) : FlowCollector<UiState> {
    override suspend fun emit(value: UiState) {
        val result = value.region to value.regionSelected
        collector.emit(result)
    }
}
