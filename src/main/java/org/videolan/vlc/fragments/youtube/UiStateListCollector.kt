package org.videolan.vlc.fragments.youtube

import kotlinx.coroutines.flow.FlowCollector
import unnamed.TubeHomeUiState

class UiStateListCollector(private val collector: FlowCollector<Any?>) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        val data = (value as TubeHomeUiState).items
        collector.emit(data)
    }
}
