/*
 * Adapts a ui state collector so that each state's history list is forwarded to the wrapped list
 * collector.
 */
package org.videolan.vlc.fragments.youtube

import kotlinx.coroutines.flow.FlowCollector
import maxplayer.mediaplayer.videoplayer.youtubeapi.TubeVideoItem
import unnamed.UiState

internal class VideoListFlowCollector(
    private val collector: FlowCollector<List<TubeVideoItem>>
) : FlowCollector<UiState> {

    override suspend fun emit(value: UiState) {
        collector.emit(value.history)
    }
}
