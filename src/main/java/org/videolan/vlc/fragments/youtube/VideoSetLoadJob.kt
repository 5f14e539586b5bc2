package org.videolan.vlc.fragments.youtube

import unnamed.UH

internal class VideoSetLoadJob(
    private val fragment: TubeHomeFragment
) {

    suspend fun run() {
        val flow = fragment.getViewModelFrom().uiState
        UH.m(UH.r(VideoSetFlowMapper(flow))).collect(VideoSetCollector(fragment))
    }
}
