/*
 * Adapts a ui state collector so that only each state's isLoading flag is forwarded downstream.
 */
package org.videolan.vlc.fragments.youtube

import kotlinx.coroutines.flow.FlowCollector
import unnamed.UiState

internal class LoadingFlagCollector(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<UiState> {

    override suspend fun emit(value: UiState) {
        collector.emit(value.isLoading)
    }
}
