/*
 * Passes only the regions list of each UiState on to the wrapped collector and ignores every other
 * field.
 */
package org.videolan.vlc.fragments.youtube

import kotlinx.coroutines.flow.FlowCollector
import unnamed.UiState

class UiStateListCollector(private val collector: FlowCollector<List<Any>>) : FlowCollector<UiState> {
    override suspend fun emit(value: UiState) {
        val data = value.regions
        collector.emit(data)
    }
}
