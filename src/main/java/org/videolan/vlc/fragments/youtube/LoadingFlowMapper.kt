/*
 * Emits the isRefreshing value of every incoming UiState downstream, one Boolean per state, with
 * no deduplication at this step.
 */
package org.videolan.vlc.fragments.youtube

import kotlinx.coroutines.flow.FlowCollector
import unnamed.UiState

internal class LoadingFlowMapper(
    private val collector: FlowCollector<Boolean>,
) : FlowCollector<UiState> {
    override suspend fun emit(value: UiState) {
        val loading = value.isRefreshing
        collector.emit(loading)
    }
}
