/*
 * Both observe flows re-run their query whenever the changes counter moves. A StateFlow gives its
 * current value to each new collector, so collecting runs one query at once. After that, each
 * insert or delete made here bumps the counter and triggers a fresh read. flowOn moves the queries
 * to Dispatchers.IO. Writes to tube_favorite made outside this class don't touch the counter, so
 * observers don't see them until the next change made through this class.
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
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext

/**
 * FavoriteDao on the tube database (written by hand in place of Room's generated code). The observed
 * lists are read again after each change made through this dao.
 */
class FavoriteDao_Impl(private val db: RoomDatabase) : FavoriteDao {
    /**
     * Only a change in the value matters, not the value itself. A StateFlow merges quick updates,
     * so several writes in a row may cause just one new query, and that query still reads the
     * latest rows.
     */
    private val changes = MutableStateFlow(0)

    override fun observeIds(): Flow<List<String>> = changes.map {
        // use closes the cursor once the list is built, even if reading throws.
        db.query(SimpleSQLiteQuery("SELECT videoId FROM tube_favorite ORDER BY addedAt DESC")).use { c ->
            val ids = ArrayList<String>(c.count)
            // Column 0 is videoId, the only column this SELECT returns.
            while (c.moveToNext()) ids += c.getString(0)
            ids
        }
    }.flowOn(Dispatchers.IO)

    override fun observeAll(): Flow<List<FavoriteEntity>> = changes.map {
        db.query(SimpleSQLiteQuery("SELECT * FROM tube_favorite ORDER BY addedAt DESC")).use { c ->
            val list = ArrayList<FavoriteEntity>(c.count)
            while (c.moveToNext()) {
                // getColumnIndexOrThrow throws if a column is missing. Each nullable column is
                // checked with isNull first, because getInt on a NULL column returns 0 and null
                // would be lost.
                list += FavoriteEntity(
                    videoId = c.getString(c.getColumnIndexOrThrow("videoId")),
                    title = c.getString(c.getColumnIndexOrThrow("title")),
                    channelTitle = c.getString(c.getColumnIndexOrThrow("channelTitle")),
                    thumbnailUrl = c.getColumnIndexOrThrow("thumbnailUrl").let { if (c.isNull(it)) null else c.getString(it) },
                    durationRaw = c.getColumnIndexOrThrow("durationRaw").let { if (c.isNull(it)) null else c.getString(it) },
                    viewCount = c.getLong(c.getColumnIndexOrThrow("viewCount")),
                    addedAt = c.getLong(c.getColumnIndexOrThrow("addedAt")),
                    keyword = c.getColumnIndexOrThrow("keyword").let { if (c.isNull(it)) null else c.getString(it) },
                    cacheTtlHours = c.getColumnIndexOrThrow("cacheTtlHours").let { if (c.isNull(it)) null else c.getInt(it) }
                )
            }
            list
        }
    }.flowOn(Dispatchers.IO)

    override suspend fun insert(entity: FavoriteEntity): Unit = withContext(Dispatchers.IO) {
        val values = ContentValues().apply {
            put("videoId", entity.videoId)
            put("title", entity.title)
            put("channelTitle", entity.channelTitle)
            put("thumbnailUrl", entity.thumbnailUrl)
            put("durationRaw", entity.durationRaw)
            put("viewCount", entity.viewCount)
            put("addedAt", entity.addedAt)
            put("keyword", entity.keyword)
            put("cacheTtlHours", entity.cacheTtlHours)
        }
        // With CONFLICT_REPLACE, a row that breaks a uniqueness constraint replaces the old row
        // instead of making the insert fail.
        db.openHelper.writableDatabase.insert("tube_favorite", SQLiteDatabase.CONFLICT_REPLACE, values)
        // The counter is bumped only after the write, so the new query sees the new row.
        changes.update { it + 1 }
    }

    override suspend fun deleteById(videoId: String): Unit = withContext(Dispatchers.IO) {
        db.openHelper.writableDatabase.execSQL("DELETE FROM tube_favorite WHERE videoId = ?", arrayOf<Any?>(videoId))
        // The counter is bumped even when no row matched, which only causes one extra query.
        changes.update { it + 1 }
    }

    companion object {
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}
