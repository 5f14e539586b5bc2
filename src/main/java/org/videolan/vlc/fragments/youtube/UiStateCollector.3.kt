package org.videolan.vlc.fragments.youtube

import unnamed.FlowOps

/** Collects the loading flag of the shared ui state. */
class UiStateCollector(private val fragment: TubeHomeFragment) {
    suspend fun collect() {
        val uiState = fragment.viewModel.uiState
        val loadingFlow = LoadingFlow(uiState)
        val result = FlowOps.distinctUntilChanged(FlowOps.conflate(loadingFlow))
        result.collect(EmptyStateCollector(fragment))
    }
}
