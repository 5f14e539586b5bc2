/*
 * Wraps a UiState flow as a flow of triples holding the video list, the visible count and the
 * load-more flag. Each collection starts a fresh collection of the source through UiStateMapper.
 */
package org.videolan.vlc.fragments.youtube

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import maxplayer.mediaplayer.videoplayer.youtubeapi.TubeVideoItem
import unnamed.UiState

internal class UiStateFlow(
    private val source: Flow<UiState>
) : Flow<Triple<List<TubeVideoItem>?, Int, Boolean>> {
    override suspend fun collect(
        collector: FlowCollector<Triple<List<TubeVideoItem>?, Int, Boolean>>
    ) {
        source.collect(UiStateMapper(collector))
    }
}
