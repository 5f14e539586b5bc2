package org.videolan.vlc.fragments.youtube

import unnamed.FlowOps

/**
 * Collects the secondary flag of the shared ui state.
 */
class SecondaryFlagCollector(
    private val fragment: TubeHomeFragment,
) {
    suspend fun collect() {
        val uiState = fragment.viewModel.uiState
        val flagFlow = FlowOps.distinctUntilChanged(FlowOps.conflate(SecondaryFlagFlow(uiState)))

        flagFlow.collect(FlagCollector(fragment))
    }
}
