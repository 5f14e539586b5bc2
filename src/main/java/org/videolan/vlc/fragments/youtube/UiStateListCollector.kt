package org.videolan.vlc.fragments.youtube

import unnamed.QH
import unnamed.TubeHomeUiState

class UiStateListCollector(private val collector: QH) : QH {
    override suspend fun emit(value: Any?) {
        val data = (value as TubeHomeUiState).items
        collector.emit(data)
    }
}
