package org.videolan.vlc.fragments.youtube

import unnamed.UH

/**
 * ローディング状態の監視: コンテンツ表示切替。
 */
internal class ContentVisibilityLauncher(
    private val fragment: TubeHomeFragment
) {
    suspend fun collect() {
        val uiState = fragment.viewModel.uiState
        val isLoading = LoadingStateFlow(uiState)
        val dedupedLoading = UH.r(isLoading)
        val collector = ContentVisibilityCollector(fragment)
        UH.m(dedupedLoading).a(collector)
    }
}
