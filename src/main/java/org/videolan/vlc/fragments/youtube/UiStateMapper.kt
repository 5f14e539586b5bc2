package org.videolan.vlc.fragments.youtube

import unnamed.CP0
import unnamed.QH
import unnamed.TubeUiState

internal class UiStateMapper(
    private val downstream: QH
) : QH {
    override suspend fun emit(value: Any?) {
        val state = value as TubeUiState
        downstream.emit(CP0(state.data, state.count, state.hasMore == true))
    }
}
