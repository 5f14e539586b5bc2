/*
 * Maps each UiState to its isEmpty field and forwards it, suspending until the downstream
 * collector has taken it.
 */
package org.videolan.vlc.fragments.youtube

import kotlinx.coroutines.flow.FlowCollector
import unnamed.UiState

internal class ErrorFlagMapper(
    private val downstream: FlowCollector<Boolean>
) : FlowCollector<UiState> {
    override suspend fun emit(value: UiState) {
        downstream.emit(value.isEmpty)
    }
}
