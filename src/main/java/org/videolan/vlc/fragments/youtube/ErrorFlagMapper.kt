package org.videolan.vlc.fragments.youtube

import unnamed.QH
import unnamed.TubeUiState

internal class ErrorFlagMapper(
    private val downstream: QH
) : QH {
    override suspend fun emit(value: Any?) {
        downstream.emit((value as TubeUiState).isError)
    }
}
