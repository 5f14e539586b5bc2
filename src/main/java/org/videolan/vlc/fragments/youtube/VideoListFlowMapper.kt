/*
 * Maps ui states to their history lists lazily: each collect wraps the downstream collector in
 * VideoListFlowCollector and collects upstream.
 */
package org.videolan.vlc.fragments.youtube

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import maxplayer.mediaplayer.videoplayer.youtubeapi.TubeVideoItem
import unnamed.UiState

internal class VideoListFlowMapper(
    private val upstream: Flow<UiState>
) : Flow<List<TubeVideoItem>> {

    override suspend fun collect(collector: FlowCollector<List<TubeVideoItem>>) {
        upstream.collect(VideoListFlowCollector(collector))
    }
}
