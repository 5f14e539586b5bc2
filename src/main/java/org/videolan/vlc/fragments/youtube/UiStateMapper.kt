/*
 * Turns each UiState into a Triple of its videos list, which may be null, its visibleCount, and
 * whether isLoadingMore is true.
 */
package org.videolan.vlc.fragments.youtube

import kotlinx.coroutines.flow.FlowCollector
import maxplayer.mediaplayer.videoplayer.youtubeapi.TubeVideoItem
import unnamed.UiState

internal class UiStateMapper(
    private val downstream: FlowCollector<Triple<List<TubeVideoItem>?, Int, Boolean>>
) : FlowCollector<UiState> {
    override suspend fun emit(value: UiState) {
        val state = value
        // The == true comparison makes the third component a plain Boolean that is true only when
        // isLoadingMore is true.
        downstream.emit(Triple(state.videos, state.visibleCount, state.isLoadingMore == true))
    }
}
