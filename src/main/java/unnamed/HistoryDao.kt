package unnamed

import kotlinx.coroutines.flow.Flow

/** The history table of the tube database, last played first. */
interface HistoryDao {
    fun observeAll(): Flow<List<HistoryEntity>>

    suspend fun insert(entity: HistoryEntity)

    suspend fun count(): Int
}
