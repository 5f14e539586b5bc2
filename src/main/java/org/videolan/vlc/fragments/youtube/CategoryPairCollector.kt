/*
 * Turns each UiState into a pair of its categories and categoriesRefreshing flag, and hands that
 * pair to the wrapped collector.
 */
package org.videolan.vlc.fragments.youtube

import kotlinx.coroutines.flow.FlowCollector
import maxplayer.mediaplayer.videoplayer.youtubeapi.YouTubeCategory
import unnamed.UiState

class CategoryPairCollector(private val collector: FlowCollector<Pair<List<YouTubeCategory>?, Boolean>>) : FlowCollector<UiState> {
    override suspend fun emit(value: UiState) {
        val data = value.categories
        val pair = data to value.categoriesRefreshing
        collector.emit(pair)
    }
}
