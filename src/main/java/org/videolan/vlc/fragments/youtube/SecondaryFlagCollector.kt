package org.videolan.vlc.fragments.youtube

import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * Collects the secondary flag of the shared ui state.
 */
class SecondaryFlagCollector(
    private val fragment: TubeHomeFragment,
) {
    suspend fun collect() {
        val uiState = fragment.viewModel.uiState
        val flagFlow = SecondaryFlagFlow(uiState).conflate().distinctUntilChanged()

        flagFlow.collect(FlagCollector(fragment))
    }
}
