/*
 * Maps each emitted list of FavoriteEntity rows to TubeVideoItem objects, keeping their order and
 * count, and forwards the mapped list downstream.
 */
package maxplayer.mediaplayer.videoplayer.youtubeapi

import kotlinx.coroutines.flow.FlowCollector
import unnamed.FavoriteEntity
import unnamed.toTubeVideoItem

class FavoriteVideosCollector(
    private val downstream: FlowCollector<List<TubeVideoItem>>
) : FlowCollector<List<FavoriteEntity>> {
    override suspend fun emit(value: List<FavoriteEntity>) {
        downstream.emit(value.map { it.toTubeVideoItem() })
    }
}
