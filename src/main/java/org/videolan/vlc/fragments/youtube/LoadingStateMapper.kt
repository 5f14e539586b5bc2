package org.videolan.vlc.fragments.youtube

import kotlinx.coroutines.flow.FlowCollector
import unnamed.TubeUiState

internal class LoadingStateMapper(
    private val downstream: FlowCollector<Any?>
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        downstream.emit((value as TubeUiState).isLoading)
    }
}
