package org.videolan.vlc.fragments.youtube

import unnamed.UH

/**
 * エラー状態の監視: ネットワークエラー時の表示管理。
 */
internal class ErrorStateLauncher(
    private val fragment: TubeHomeFragment
) {
    suspend fun collect() {
        val uiState = fragment.viewModel.uiState
        val isError = ErrorFlagFlow(uiState)
        val dedupedError = UH.r(isError)
        val collector = ErrorStateCollector(fragment)
        UH.m(dedupedError).a(collector)
    }
}
