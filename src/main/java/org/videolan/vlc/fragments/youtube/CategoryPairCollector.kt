package org.videolan.vlc.fragments.youtube

import kotlinx.coroutines.flow.FlowCollector
import unnamed.TubeHomeUiState
import unnamed.wR0

class CategoryPairCollector(private val collector: FlowCollector<Any?>) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        val data = (value as TubeHomeUiState).categories
        val pair = wR0.a(data, (value as TubeHomeUiState).success)
        collector.emit(pair)
    }
}
