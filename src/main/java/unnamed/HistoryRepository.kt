/*
 * Wraps HistoryDao, mapping stored entities to TubeVideoItem for observers and TubeVideoItem back
 * to entities when recording.
 */
package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import maxplayer.mediaplayer.videoplayer.youtubeapi.TubeVideoItem

/** The videos played from the tube screens, last played first. */
class HistoryRepository(private val historyDao: HistoryDao) {

    fun observe(): Flow<List<TubeVideoItem>> = historyDao.observeAll().map { list -> list.map { it.toTubeVideoItem() } }

    /**
     * True once the table holds at least one row.
     */
    suspend fun hasCache(): Boolean = historyDao.count() > 0

    suspend fun record(item: TubeVideoItem) {
        historyDao.insert(item.toHistoryEntity())
    }
}
