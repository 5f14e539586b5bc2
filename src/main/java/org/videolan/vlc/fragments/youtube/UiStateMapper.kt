package org.videolan.vlc.fragments.youtube

import unnamed.CP0
import kotlinx.coroutines.flow.FlowCollector
import unnamed.TubeUiState

internal class UiStateMapper(
    private val downstream: FlowCollector<Any?>
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        val state = value as TubeUiState
        downstream.emit(CP0(state.data, state.count, state.hasMore == true))
    }
}
