/*
 * Builds the error pipeline: the UI state is mapped by ErrorFlagFlow, conflated, deduplicated and
 * then collected by ErrorStateCollector until the collecting coroutine ends.
 */
package org.videolan.vlc.fragments.youtube

import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * エラー状態の監視: ネットワークエラー時の表示管理。
 */
internal class ErrorStateLauncher(
    private val fragment: TubeHomeFragment
) {
    suspend fun collect() {
        val uiState = fragment.viewModel.uiState
        val isError = ErrorFlagFlow(uiState)
        val dedupedError = isError.conflate()
        val collector = ErrorStateCollector(fragment)
        // With distinctUntilChanged the collector runs only on a change, so false, true, true,
        // false gives three calls.
        dedupedError.distinctUntilChanged().collect(collector)
    }
}
