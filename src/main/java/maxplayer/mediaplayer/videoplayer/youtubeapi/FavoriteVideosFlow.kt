/*
 * Adapts a flow of FavoriteEntity lists into a flow of TubeVideoItem lists by wrapping each
 * collector in a new FavoriteVideosCollector.
 */
package maxplayer.mediaplayer.videoplayer.youtubeapi

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import unnamed.FavoriteEntity

class FavoriteVideosFlow(
    private val source: Flow<List<FavoriteEntity>>
) : Flow<List<TubeVideoItem>> {
    override suspend fun collect(collector: FlowCollector<List<TubeVideoItem>>) {
        source.collect(FavoriteVideosCollector(collector))
    }
}
