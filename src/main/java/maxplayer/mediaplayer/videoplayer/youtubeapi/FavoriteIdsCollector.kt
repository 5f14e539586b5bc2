/*
 * Turns each emitted list of IDs into a hash set before passing it on, so duplicate IDs collapse.
 */
package maxplayer.mediaplayer.videoplayer.youtubeapi

import kotlinx.coroutines.flow.FlowCollector

class FavoriteIdsCollector(
    private val downstream: FlowCollector<Set<String>>
) : FlowCollector<List<String>> {
    override suspend fun emit(value: List<String>) {
        downstream.emit(value.toHashSet())
    }
}
