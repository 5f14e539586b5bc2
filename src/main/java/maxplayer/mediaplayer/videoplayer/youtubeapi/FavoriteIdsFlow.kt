/*
 * Wraps a flow of ID lists so every collector gets sets instead, through a new
 * FavoriteIdsCollector per collection.
 */
package maxplayer.mediaplayer.videoplayer.youtubeapi

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FavoriteIdsFlow(
    private val source: Flow<List<String>>
) : Flow<Set<String>> {
    override suspend fun collect(collector: FlowCollector<Set<String>>) {
        source.collect(FavoriteIdsCollector(collector))
    }
}
