/*
 * Collects the view model's UI state as isLoading flags, conflated and deduplicated, into
 * ContentVisibilityCollector. The collect call suspends for as long as the state flow runs.
 */
package org.videolan.vlc.fragments.youtube

import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * ローディング状態の監視: コンテンツ表示切替。
 */
internal class ContentVisibilityLauncher(
    private val fragment: TubeHomeFragment
) {
    suspend fun collect() {
        val uiState = fragment.viewModel.uiState
        val isLoading = LoadingStateFlow(uiState)
        // If the collector lags, conflate keeps only the newest flag, and distinctUntilChanged
        // then drops repeats. For example, true, true, false reaches the collector as true, false.
        val dedupedLoading = isLoading.conflate()
        val collector = ContentVisibilityCollector(fragment)
        dedupedLoading.distinctUntilChanged().collect(collector)
    }
}
