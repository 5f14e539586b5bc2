package unnamed

import kotlinx.coroutines.flow.Flow

/** The favourites table of the tube database, newest first. */
interface FavoriteDao {
    fun observeIds(): Flow<List<String>>

    fun observeAll(): Flow<List<FavoriteEntity>>

    suspend fun insert(entity: FavoriteEntity)

    suspend fun deleteById(videoId: String)
}
