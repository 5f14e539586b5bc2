package org.videolan.vlc.fragments.youtube

import unnamed.UH

internal class UiStateCollector(
    private val fragment: TubeHomeFragment
) {
    suspend fun collect() {
        val uiState = fragment.viewModel.uiState
        val mapped = UiStateFlow(uiState)
        val collector = UiStateRenderer(fragment)
        UH.m(mapped).a(collector)
    }
}
