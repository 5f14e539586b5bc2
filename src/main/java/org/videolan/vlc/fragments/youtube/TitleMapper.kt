package org.videolan.vlc.fragments.youtube

import kotlinx.coroutines.flow.FlowCollector
import unnamed.UiState

internal class TitleMapper(
    private val collector: FlowCollector<Pair<String, Boolean>>,
) : FlowCollector<UiState> {
    override suspend fun emit(value: UiState) {
        val result = value.regionCode to value.isRegionSame
        collector.emit(result)
    }
}
