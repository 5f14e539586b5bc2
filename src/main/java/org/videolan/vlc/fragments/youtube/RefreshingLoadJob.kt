package org.videolan.vlc.fragments.youtube

import unnamed.UH

internal class RefreshingLoadJob(
    private val fragment: TubeHomeFragment
) {

    suspend fun run() {
        val flow = fragment.getViewModelFrom().uiState
        UH.m(UH.r(LoadingFlagMapper(flow))).collect(RefreshingCollector(fragment))
    }
}
