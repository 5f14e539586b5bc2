/*
 * Stores Record rows in a SQLite table: an id, source and destination paths, a display name, a
 * status, a duration, a size and two timestamps. Each operation opens a new DbHelper, does its
 * work and closes the helper in a finally block, so no connection outlives a call. Writes run
 * inside one transaction that commits only if the whole loop finishes. Exceptions are printed and
 * turned into a false or null result instead of being thrown.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class RecordStore {
    private Context context;

    RecordStore(Context context) {
        // The application context is kept, so the store does not hold on to a shorter-lived
        // context it was built with.
        this.context = context.getApplicationContext();
    }

    /**
     * A static executor shared by all stores that runs submitted work one task at a time on a
     * single thread.
     */
    static final Executor executor = Executors.newSingleThreadExecutor();

    /**
     * Schema at version 1: onCreate runs the create statement from StringDecoder, and the empty
     * onUpgrade means raising the version changes no tables.
     */
    private static class DbHelper extends SQLiteOpenHelper {
        private static final String tableName = StringDecoder.decode("", "");
        private static final String onDbCreate = StringDecoder.decode("",
                "");

        private DbHelper(Context context) {
            super(context, StringDecoder.decode("", ""), null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(onDbCreate);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }

    /**
     * Projection order for queries; readRecord reads by position, so this order must match its
     * indices, with the id first and the modified time last.
     */
    private static final String[] columns = {
            StringDecoder.decode("", ""),
            StringDecoder.decode("", ""),
            StringDecoder.decode("", ""),
            StringDecoder.decode("", ""),
            StringDecoder.decode("", ""),
            StringDecoder.decode("", ""),
            StringDecoder.decode("", ""),
            StringDecoder.decode("", ""),
            StringDecoder.decode("", "")
    };

    /**
     * An inner class, so each Record belongs to a RecordStore instance. An id of -1 means the row
     * has not been stored yet.
     */
    public class Record {

        public String sourcePath;

        public String destPath;

        public String displayName;

        public int status = 0;

        public long duration;

        public long size;

        public long createdTime;

        public long modifiedTime;
        public int id = -1;

        Record() {}
    }

    /**
     * Outside code gets Records here, since the constructor is package-private; new records start
     * with id -1 and status 0.
     */
    Record newRecord(){
        return new Record();
    }

    /**
     * Reads columns by index in the order of the columns array, so reordering that array without
     * changing these indices would put values in the wrong fields.
     */
    private Record readRecord(Cursor c) {
        Record r = new Record();

        r.id = c.getInt(0);

        r.sourcePath = c.getString(1);

        r.destPath = c.getString(2);

        r.displayName = c.getString(3);

        r.status = c.getInt(4);

        r.duration = c.getLong(5);

        r.size = c.getLong(6);

        r.createdTime = c.getLong(7);

        r.modifiedTime = c.getLong(8);

        return r;
    }

    /**
     * The selection and its arguments go straight to query, so a null selection returns every row.
     * The result is null if the query throws or returns no cursor, and an empty list if no rows
     * match.
     */
    List<Record> queryRecords(String selection, String[] selectionArgs) {
        DbHelper dbHelper = null;
        Cursor cursor = null;
        ArrayList<Record> records = null;
        try {
            dbHelper = new DbHelper(context);
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.query(StringDecoder.decode("", ""), columns, selection, selectionArgs, null, null, null, null);
            if (cursor != null) {
                // The list is created before the loop, so an exception while reading rows still
                // returns the records read so far.
                records = new ArrayList<>(cursor.getCount());
                while (cursor.moveToNext()) {
                    Record r = readRecord(cursor);
                    records.add(r);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (dbHelper != null) {
                try {
                    dbHelper.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return records;
    }

    /**
     * Inserts or replaces every record in one transaction and returns false for a null or empty
     * list or on any exception.
     */
    boolean upsertAll(List<Record> records) {
        if (records == null || records.isEmpty()) {
            return false;
        }
        SQLiteDatabase db = null;
        DbHelper dbHelper = null;
        // One ContentValues is reused and cleared for each record, so values from one row never
        // carry into the next.
        ContentValues cv = new ContentValues();
        try {
            dbHelper = new DbHelper(context);
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();

            for (Record r : records) {
                cv.clear();

                // A record without an id gets one assigned by the database.
                if (r.id == -1) {
                    cv.putNull(StringDecoder.decode("", ""));
                } else {
                    cv.put(StringDecoder.decode("", ""), r.id);
                }

                cv.put(StringDecoder.decode("", ""), r.sourcePath);

                cv.put(StringDecoder.decode("", ""), r.destPath);

                cv.put(StringDecoder.decode("", ""), r.displayName);

                cv.put(StringDecoder.decode("", ""), r.status);

                cv.put(StringDecoder.decode("", ""), r.duration);

                cv.put(StringDecoder.decode("", ""), r.size);

                cv.put(StringDecoder.decode("", ""), r.createdTime);

                cv.put(StringDecoder.decode("", ""), r.modifiedTime);

                // replace inserts the row, or overwrites an existing row with the same id. On
                // failure it returns -1 without throwing, so that record keeps id -1 and the loop
                // goes on.
                long rowId = db.replace(StringDecoder.decode("",
                        ""), null, cv);
                if (r.id == -1) {
                    // The new row id is written back, so a later upsert or deleteByIds can find
                    // the row; for example, a new record stored as row 7 leaves this method with
                    // id 7.
                    r.id = (int) rowId;
                }
            }
            // The transaction is marked successful only after the loop; endTransaction in finally
            // then commits, while an exception skips this line and rolls back every row in the
            // batch.
            db.setTransactionSuccessful();
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        } finally {
            if (db != null) {
                try {
                    // inTransaction guards against ending a transaction that beginTransaction
                    // never started; db is still null if opening the database threw.
                    if (db.inTransaction()) {
                        db.endTransaction();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (dbHelper != null) {
                try {
                    dbHelper.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Writes one record that already has an id; a null record or an id of -1 returns false without
     * opening the database.
     */
    boolean upsert(Record r) {
        if (r != null && r.id != -1) {
            SQLiteDatabase db = null;
            DbHelper dbHelper = null;
            ContentValues cv = new ContentValues();
            try {
                dbHelper = new DbHelper(context);
                db = dbHelper.getWritableDatabase();
                db.beginTransaction();
                cv.clear();
                cv.put(StringDecoder.decode("", ""), r.id);
                cv.put(StringDecoder.decode("", ""), r.sourcePath);
                cv.put(StringDecoder.decode("", ""), r.destPath);
                cv.put(StringDecoder.decode("", ""), r.displayName);
                cv.put(StringDecoder.decode("", ""), r.status);
                cv.put(StringDecoder.decode("", ""), r.duration);
                cv.put(StringDecoder.decode("", ""), r.size);
                cv.put(StringDecoder.decode("", ""), r.createdTime);
                cv.put(StringDecoder.decode("", ""), r.modifiedTime);
                // The record's id is always included, so this replaces the stored row with that id
                // or inserts a row under it.
                db.replace(StringDecoder.decode("", ""), null, cv);
                db.setTransactionSuccessful();
                return true;
            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            } finally {
                if (db != null) {
                    try {
                        if (db.inTransaction()) {
                            db.endTransaction();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (dbHelper != null) {
                    try {
                        dbHelper.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return false;
    }

    /**
     * Deletes each record's row by id in one transaction. Records with id -1 are skipped, and the
     * result is true even when no row matched.
     */
    boolean deleteByIds(List<Record> records) {
        if (records == null || records.isEmpty()) {
            return false;
        }
        SQLiteDatabase db = null;
        DbHelper dbHelper = null;
        try {
            dbHelper = new DbHelper(context);
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            for (Record r : records) {
                if (r.id != -1) {
                    // The id is passed as a bound argument to the where clause from StringDecoder,
                    // as text made by String.valueOf.
                    db.delete(StringDecoder.decode("", ""), StringDecoder.decode("", ""), new String[]{String.valueOf(r.id)});
                }
            }
            db.setTransactionSuccessful();
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        } finally {
            if (db != null) {
                try {
                    if (db.inTransaction()) {
                        db.endTransaction();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (dbHelper != null) {
                try {
                    dbHelper.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Deletes rows matching each non-null key in one transaction; null keys are skipped, and an
     * empty or null list returns false.
     */
    boolean deleteByKeys(List<String> keys) {
        if (keys == null || keys.isEmpty()) {
            return false;
        }
        SQLiteDatabase db = null;
        DbHelper dbHelper = null;
        try {
            dbHelper = new DbHelper(context);
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            for (String k : keys) {
                if (k != null) {
                    // Each key is bound as the only argument of the where clause from
                    // StringDecoder.
                    db.delete(StringDecoder.decode("", ""), StringDecoder.decode("", ""), new String[]{k});
                }
            }
            db.setTransactionSuccessful();
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        } finally {
            if (db != null) {
                try {
                    if (db.inTransaction()) {
                        db.endTransaction();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (dbHelper != null) {
                try {
                    dbHelper.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

}
