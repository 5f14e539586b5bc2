/*
 * Implements CacheDao over a RoomDatabase with raw SQL on the tube_cache table, and each call
 * switches to Dispatchers.IO. get maps one row into a CacheEntry by column name. upsert writes all
 * eleven fields with CONFLICT_REPLACE, delete removes rows by key, and count returns the row
 * total.
 */
package unnamed

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import androidx.room.RoomDatabase
import androidx.sqlite.db.SimpleSQLiteQuery
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** CacheDao on the tube database (written by hand in place of Room's generated code). */
class CacheDao_Impl(private val db: RoomDatabase) : CacheDao {

    override suspend fun get(cacheKey: String): CacheEntry? = withContext(Dispatchers.IO) {
        // use closes the cursor, and an empty result gives null rather than an entry.
        db.query(SimpleSQLiteQuery("SELECT * FROM tube_cache WHERE cacheKey = ?", arrayOf<Any?>(cacheKey))).use { c ->
            if (!c.moveToFirst()) return@use null
            // nextPageToken is the only column checked for null; isFresh is stored as an integer,
            // and any non-zero value reads back as true.
            CacheEntry(
                cacheKey = c.getString(c.getColumnIndexOrThrow("cacheKey")),
                query = c.getString(c.getColumnIndexOrThrow("query")),
                pageIndex = c.getInt(c.getColumnIndexOrThrow("pageIndex")),
                resultJson = c.getString(c.getColumnIndexOrThrow("resultJson")),
                videoCount = c.getInt(c.getColumnIndexOrThrow("videoCount")),
                nextPageToken = c.getColumnIndexOrThrow("nextPageToken").let { if (c.isNull(it)) null else c.getString(it) },
                ttlSeconds = c.getInt(c.getColumnIndexOrThrow("ttlSeconds")),
                fetchedAt = c.getLong(c.getColumnIndexOrThrow("fetchedAt")),
                expiresAt = c.getLong(c.getColumnIndexOrThrow("expiresAt")),
                checkedAt = c.getLong(c.getColumnIndexOrThrow("checkedAt")),
                isFresh = c.getInt(c.getColumnIndexOrThrow("isFresh")) != 0
            )
        }
    }

    override suspend fun upsert(entry: CacheEntry): Unit = withContext(Dispatchers.IO) {
        val values = ContentValues().apply {
            put("cacheKey", entry.cacheKey)
            put("query", entry.query)
            put("pageIndex", entry.pageIndex)
            put("resultJson", entry.resultJson)
            put("videoCount", entry.videoCount)
            put("nextPageToken", entry.nextPageToken)
            put("ttlSeconds", entry.ttlSeconds)
            put("fetchedAt", entry.fetchedAt)
            put("expiresAt", entry.expiresAt)
            put("checkedAt", entry.checkedAt)
            // isFresh is written as 1 or 0, which matches how get reads it back.
            put("isFresh", if (entry.isFresh) 1 else 0)
        }
        // CONFLICT_REPLACE makes this insert an upsert: SQLite deletes a row that clashes on a
        // unique constraint and inserts the new one.
        db.openHelper.writableDatabase.insert("tube_cache", SQLiteDatabase.CONFLICT_REPLACE, values)
        Unit
    }

    override suspend fun delete(cacheKey: String): Unit = withContext(Dispatchers.IO) {
        db.openHelper.writableDatabase.execSQL("DELETE FROM tube_cache WHERE cacheKey = ?", arrayOf<Any?>(cacheKey))
    }

    override suspend fun count(): Int = withContext(Dispatchers.IO) {
        // COUNT(*) yields a row even for an empty table; the fallback to 0 covers a cursor with no
        // row.
        db.query(SimpleSQLiteQuery("SELECT COUNT(*) FROM tube_cache")).use { c -> if (c.moveToFirst()) c.getInt(0) else 0 }
    }

    companion object {
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}
