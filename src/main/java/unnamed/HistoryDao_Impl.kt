/*
 * Implements HistoryDao with raw SQL on the tube_history table. observeAll maps a counter flow to
 * a fresh query on the IO dispatcher. The list is emitted once when collection starts, and again
 * each time insert bumps the counter. Writes made through other paths show up only at the next
 * bump. insert replaces any row it conflicts with.
 */
package unnamed

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import androidx.room.RoomDatabase
import androidx.sqlite.db.SimpleSQLiteQuery
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext

/**
 * HistoryDao on the tube database (written by hand in place of Room's generated code). The observed
 * list is read again after each change made through this dao.
 */
class HistoryDao_Impl(private val db: RoomDatabase) : HistoryDao {
    /**
     * This value has no meaning of its own; it only triggers re-queries. StateFlow conflates, so
     * several quick inserts may give one reload that reflects all of them.
     */
    private val changes = MutableStateFlow(0)

    override fun observeAll(): Flow<List<HistoryEntity>> = changes.map {
        // Columns are read by name. A null thumbnailUrl or durationRaw stays null, but the other
        // text columns need values, because the entity's fields for them are non-null.
        db.query(SimpleSQLiteQuery("SELECT * FROM tube_history ORDER BY playedAt DESC")).use { c ->
            val list = ArrayList<HistoryEntity>(c.count)
            while (c.moveToNext()) {
                list += HistoryEntity(
                    videoId = c.getString(c.getColumnIndexOrThrow("videoId")),
                    title = c.getString(c.getColumnIndexOrThrow("title")),
                    channelTitle = c.getString(c.getColumnIndexOrThrow("channelTitle")),
                    thumbnailUrl = c.getColumnIndexOrThrow("thumbnailUrl").let { if (c.isNull(it)) null else c.getString(it) },
                    durationRaw = c.getColumnIndexOrThrow("durationRaw").let { if (c.isNull(it)) null else c.getString(it) },
                    viewCount = c.getLong(c.getColumnIndexOrThrow("viewCount")),
                    playedAt = c.getLong(c.getColumnIndexOrThrow("playedAt"))
                )
            }
            list
        }
    }.flowOn(Dispatchers.IO)

    override suspend fun insert(entity: HistoryEntity): Unit = withContext(Dispatchers.IO) {
        val values = ContentValues().apply {
            put("videoId", entity.videoId)
            put("title", entity.title)
            put("channelTitle", entity.channelTitle)
            put("thumbnailUrl", entity.thumbnailUrl)
            put("durationRaw", entity.durationRaw)
            put("viewCount", entity.viewCount)
            put("playedAt", entity.playedAt)
        }
        db.openHelper.writableDatabase.insert("tube_history", SQLiteDatabase.CONFLICT_REPLACE, values)
        // The counter is bumped only after the insert returns, so the re-query already sees the
        // new row.
        changes.value++
    }

    override suspend fun count(): Int = withContext(Dispatchers.IO) {
        // A cursor with no row gives 0.
        db.query(SimpleSQLiteQuery("SELECT COUNT(*) FROM tube_history")).use { c -> if (c.moveToFirst()) c.getInt(0) else 0 }
    }

    companion object {
        /**
         * No type converters are needed, because every column is a plain String or Long.
         */
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}
