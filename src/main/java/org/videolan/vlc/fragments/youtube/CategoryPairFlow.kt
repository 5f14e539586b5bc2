/*
 * Maps a UiState flow to category/refreshing pairs. Each collect starts a fresh collection of
 * source, with the downstream collector wrapped in CategoryPairCollector.
 */
package org.videolan.vlc.fragments.youtube

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import maxplayer.mediaplayer.videoplayer.youtubeapi.YouTubeCategory
import unnamed.UiState

class CategoryPairFlow(private val source: Flow<UiState>) : Flow<Pair<List<YouTubeCategory>?, Boolean>> {
    override suspend fun collect(collector: FlowCollector<Pair<List<YouTubeCategory>?, Boolean>>) {
        source.collect(CategoryPairCollector(collector))
    }
}
