/*
 * Abstracts a SQLite connection: statement compilation, transactions, queries with optional
 * cancellation, raw SQL, updates, attached databases, state checks and, through Closeable,
 * closing.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.CancellationSignal;
import android.util.Pair;

import java.io.Closeable;
import java.util.List;

public interface SqliteDatabase extends Closeable {

    PlaybackTimes compileStatement(String sql);

    /**
     * Transaction steps are separate methods, and the interface does not enforce their pairing or
     * order.
     */
    void beginTransaction();

    Cursor query(NamedValueProvider query, CancellationSignal cancellationSignal);

    void execSql(String sql, Object[] bindArgs);

    void endTransaction();

    int update(String table, int conflictAlgorithm, ContentValues values, String whereClause, Object[] whereArgs);

    Cursor rawQuery(String sql);

    void setTransactionSuccessful();

    String getPath();

    void release();

    boolean isOpen();

    Cursor query(NamedValueProvider query);

    List<Pair<String, String>> getAttachedDbs();

    boolean isWriteAheadLoggingEnabled();

    void attachDb(String name);

    boolean isReadOnly();
}
