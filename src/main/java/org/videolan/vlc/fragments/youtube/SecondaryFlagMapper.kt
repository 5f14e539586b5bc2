/*
 * Emits the isLoadingMore value of every UiState, repeats included; SecondaryFlagCollector removes
 * consecutive duplicates downstream with distinctUntilChanged.
 */
package org.videolan.vlc.fragments.youtube

import kotlinx.coroutines.flow.FlowCollector
import unnamed.UiState

internal class SecondaryFlagMapper(
    private val collector: FlowCollector<Boolean>,
) : FlowCollector<UiState> {
    override suspend fun emit(value: UiState) {
        val secondary = value.isLoadingMore
        collector.emit(secondary)
    }
}
