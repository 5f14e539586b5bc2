package org.videolan.vlc.fragments.youtube

import unnamed.UH

internal class VideoListLoadJob(
    private val fragment: TubeHomeFragment
) {

    suspend fun run() {
        val flow = fragment.getViewModelFrom().uiState
        UH.m(UH.r(VideoListFlowMapper(flow))).collect(VideoListCollector(fragment))
    }
}
