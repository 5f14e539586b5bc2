package org.videolan.vlc.fragments.youtube

import unnamed.FlowOps

class TitleLoader(private val fragment: TubeHomeFragment) {
    suspend fun load() {
        val uiState = fragment.viewModel.uiState
        val titleFlow = TitleFlow(uiState)
        val result = FlowOps.distinctUntilChanged(FlowOps.conflate(titleFlow))
        result.collect(TitleCollector(fragment))
    }
}
