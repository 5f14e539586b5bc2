/*
 * Keeps one SQLite row per media record and maps it to and from DataInfo objects. Every operation
 * opens a fresh DatabaseHelper, does its work, and closes it again, so no connection is held
 * between calls. Reads go through readRow, which reads by column position in the order of
 * `columns`. Writes build ContentValues, and the nested MediaDataInfo is stored in one column as a
 * JSON string made by MediaDataJson. The async methods queue their work on one static
 * single-thread executor, so queued writes run one at a time in the order they were submitted.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import androidx.media.DataInfo;
import androidx.media.MediaDataInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaInfoDatabase {

    /**
     * Static, so every MediaInfoDatabase instance shares this one worker thread, and the
     * read-modify-write methods it runs never overlap each other.
     */
    private static final Executor executor = Executors.newSingleThreadExecutor();
    /**
     * Selection for queryByKey when useKey is true and for the update methods; every caller binds
     * exactly one argument, the name.
     */
    private static final String keyClause;
    /**
     * Selection used by getByName (useKey false); callers bind one argument, the name.
     */
    private static final String altKeyClause;
    /**
     * Selection for queryFiltered, which binds the single argument "1".
     */
    private static final String favoriteSelection;
    /**
     * Selection for getById, which binds the id as a decimal string.
     */
    private static final String idSelection;

    /**
     * readRow reads indexes 0 to 7 of the cursor, so these eight entries must stay in the order
     * readRow expects; reordering them without changing readRow shifts every field.
     */
    public static final String[] columns;

    private final Context appContext;

    static {
        // Locale.ENGLISH keeps the formatted clauses the same on any device locale. They are built
        // once, when the class loads.
        keyClause = String.format(Locale.ENGLISH, StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        altKeyClause = String.format(Locale.ENGLISH, StringDecoder.decode("", ""), StringDecoder.decode("", ""),
                StringDecoder.decode("", ""));
        favoriteSelection = String.format(Locale.ENGLISH, StringDecoder.decode("", ""),
                StringDecoder.decode("", ""), StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        idSelection = String.format(Locale.ENGLISH, StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        columns = new String[]{StringDecoder.decode("", ""), StringDecoder.decode("", ""),
                StringDecoder.decode("", ""), StringDecoder.decode("", ""), StringDecoder.decode("", ""),
                StringDecoder.decode("", ""), StringDecoder.decode("", ""), StringDecoder.decode("", "")};
    }

    /**
     * The schema version is fixed at 1. onUpgrade does nothing, so a file created with the old
     * table keeps it unless the version number and onUpgrade change together.
     */
    public static class DatabaseHelper extends SQLiteOpenHelper {

        private static final String tableName = StringDecoder.decode("", "");
        private static final String createTableSql = StringDecoder.decode("", "");

        public DatabaseHelper(Context context) {
            // A null factory means the default cursor factory is used.
            super(context, StringDecoder.decode("", ""), null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only when the database file does not exist yet. Later changes to createTableSql
            // do not reach devices that already have the file.
            db.execSQL(createTableSql);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    public MediaInfoDatabase(Context context) {
        // Keeping the application context means a shorter-lived context passed in is not retained
        // by this object.
        this.appContext = context.getApplicationContext();
    }

    /**
     * Read-modify-write: it loads the record by key, does nothing if none exists, creates an empty
     * MediaDataInfo if needed, sets q, then rewrites the whole row. The read and the write use
     * separate connections, so ordering against other writers comes from the single executor when
     * called through setMediaFieldAsync.
     */
    private void setMediaField(String key, int value) {
        DataInfo info = queryByKey(key, true);
        if (info == null) return;
        if (info.p == null) {
            info.p = new MediaDataInfo();
        }
        info.p.q = value;
        saveInfo(info);
    }

    private void applyUpdates(List<MediaPair<String, String>> updates) {
        updateValues(updates);
    }

    private void saveWithTime(int id, String name, long date) {
        // Lookup order is by id unless it is -1, then by name, then a new DataInfo. For example,
        // id 7 with no such row falls back to the name.
        DataInfo info = id != -1 ? getById(id) : null;
        if (info == null) {
            info = queryByKey(name, true);
        }
        if (info == null) {
            info = new DataInfo();
        }
        info.j = name;
        info.m = date;
        saveInfo(info);
    }

    /**
     * Same lookup order as saveWithTime, but it overwrites j, n, o, l and replaces p outright. A
     * null mediaDataInfo therefore clears the JSON column, because toJson(null) returns null. The
     * returned object's i is not refreshed from the row that saveInfo writes.
     */
    private DataInfo upsert(int id, String name, long lastPlayed, long dateAdded, int totalPlayTime, MediaDataInfo mediaDataInfo) {
        DataInfo info = id != -1 ? getById(id) : null;
        if (info == null) {
            info = queryByKey(name, true);
        }
        if (info == null) {
            info = new DataInfo();
        }
        info.j = name;
        info.n = lastPlayed;
        info.o = dateAdded;
        info.l = totalPlayTime;
        info.p = mediaDataInfo;
        saveInfo(info);
        return info;
    }

    /**
     * Updates two columns on every row matching keyClause for name, with the boolean stored as 1
     * or 0. Matching no row changes nothing and raises no error.
     */
    void updateStringAndFlag(String name, String number, boolean channels) {
        SQLiteOpenHelper helper = null;
        SQLiteDatabase db = null;
        try {
            helper = new DatabaseHelper(appContext);
            db = helper.getWritableDatabase();
            // setTransactionSuccessful is only reached when update did not throw; otherwise
            // endTransaction in finally rolls the change back.
            db.beginTransaction();
            ContentValues cv = new ContentValues();
            cv.put(StringDecoder.decode("", ""), number);
            cv.put(StringDecoder.decode("", ""), channels ? (byte) 1 : (byte) 0);
            db.update(StringDecoder.decode("", ""), cv, keyClause, new String[]{name});
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                // beginTransaction may never have run if getWritableDatabase threw, so
                // endTransaction is guarded by inTransaction.
                if (db != null && db.inTransaction()) {
                    db.endTransaction();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (helper != null) {
                try {
                    helper.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Each pair writes second into one column of the rows matching first. All pairs share one
     * transaction, so an exception partway rolls back the earlier pairs of the same batch. Errors
     * are only printed.
     */
    private void updateValues(List<MediaPair<String, String>> updates) {
        SQLiteOpenHelper helper = null;
        SQLiteDatabase db = null;
        try {
            helper = new DatabaseHelper(appContext);
            db = helper.getWritableDatabase();
            db.beginTransaction();
            ContentValues cv = new ContentValues();
            for (MediaPair<String, String> update : updates) {
                // Reusing cv is fine because put replaces the same key on each pass, so only the
                // current value is sent.
                cv.put(StringDecoder.decode("", ""), update.second);
                db.update(StringDecoder.decode("", ""), cv, keyClause, new String[]{update.first});
            }
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (db != null && db.inTransaction()) {
                    db.endTransaction();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (helper != null) {
                try {
                    helper.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Writes every field of info as a full row through replace, which is SQLite's INSERT OR
     * REPLACE. A row conflicting on a unique key is deleted and the new one inserted.
     */
    private void saveInfo(DataInfo info) {
        ContentValues cv = new ContentValues();
        // An i of -1 means no id yet, so NULL is written for that column instead of the number -1.
        if (info.i == -1) {
            cv.putNull(StringDecoder.decode("", ""));
        } else {
            cv.put(StringDecoder.decode("", ""), info.i);
        }
        cv.put(StringDecoder.decode("", ""), info.j);
        cv.put(StringDecoder.decode("", ""), info.k);
        cv.put(StringDecoder.decode("", ""), info.l);
        cv.put(StringDecoder.decode("", ""), info.n);
        cv.put(StringDecoder.decode("", ""), info.o);
        cv.put(StringDecoder.decode("", ""), info.m);
        // A null p, or a JSON failure, stores NULL here, and readRow turns that back into a null
        // p.
        cv.put(StringDecoder.decode("", ""), MediaDataJson.toJson(info.p));

        SQLiteOpenHelper helper = null;
        SQLiteDatabase db = null;
        try {
            helper = new DatabaseHelper(appContext);
            db = helper.getWritableDatabase();
            db.beginTransaction();
            db.replace(StringDecoder.decode("", ""), null, cv);
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (db != null && db.inTransaction()) {
                    db.endTransaction();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (helper != null) {
                try {
                    helper.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Passing -1 takes the no-selection branch in resetRows.
     */
    public void resetAll() {
        this.resetRows(-1);
    }

    // Sets a column to -1; with mediaId -1 no selection is used and every row is updated.
    public void resetRows(int mediaId) {
        ContentValues cv = new ContentValues();
        cv.put(StringDecoder.decode("", ""), -1);
        // One placeholder, bound to mediaId below; both stay null together when mediaId is -1.
        String whereClause = mediaId == -1 ? null : StringDecoder.decode("", "");
        String[] whereArgs = mediaId == -1 ? null : new String[]{String.valueOf(mediaId)};

        SQLiteOpenHelper helper = null;
        SQLiteDatabase db = null;
        try {
            helper = new DatabaseHelper(appContext);
            db = helper.getWritableDatabase();
            db.beginTransaction();
            db.update(StringDecoder.decode("", ""), cv, whereClause, whereArgs);
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (db != null && db.inTransaction()) {
                    db.endTransaction();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (helper != null) {
                try {
                    helper.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /** The record of the file at that path, or null. */
    public DataInfo getMediaInfo(String path) {
        // Delegates to getByName, which matches on altKeyClause rather than keyClause.
        return getByName(path);
    }

    public DataInfo getByName(String name) {
        return queryByKey(name, false);
    }

    /**
     * Only the first matching row is returned. The query has no ordering, so when several rows
     * match, SQLite decides which comes first. It returns null both for no match and for any
     * exception, and callers cannot tell the two apart.
     */
    private DataInfo queryByKey(String name, boolean useKey) {
        SQLiteDatabase db;
        SQLiteOpenHelper helper = null;
        Cursor cursor = null;
        DataInfo info = null;
        try {
            helper = new DatabaseHelper(appContext);
            db = helper.getReadableDatabase();
            cursor = db.query(StringDecoder.decode("", ""),
                    columns,
                    useKey ? keyClause : altKeyClause, new String[]{name},
                    null, null, null, null);
            // A null cursor or an empty result leaves info null.
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    info = readRow(cursor);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            if (helper != null) {
                try {
                    helper.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        return info;
    }

    /**
     * Same flow as queryByKey, but it matches on idSelection.
     */
    private DataInfo getById(int id) {
        SQLiteDatabase db;
        SQLiteOpenHelper helper = null;
        Cursor cursor = null;
        DataInfo info = null;
        try {
            helper = new DatabaseHelper(appContext);
            db = helper.getReadableDatabase();
            cursor = db.query(StringDecoder.decode("", ""),
                    columns,
                    idSelection, new String[]{String.valueOf(id)},
                    null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    info = readRow(cursor);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            if (helper != null) {
                try {
                    helper.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        return info;
    }

    /**
     * Reads by position, so the indexes must follow the order of `columns`. A NULL integer column
     * reads as 0 through getInt. A NULL or empty JSON string gives a null p.
     */
    private DataInfo readRow(Cursor cursor) {
        DataInfo item = new DataInfo();
        item.i = cursor.getInt(0);
        item.j = cursor.getString(1);
        item.k = cursor.getString(2);
        item.l = cursor.getInt(3);
        item.m = cursor.getLong(4);
        item.n = cursor.getLong(5);
        item.o = cursor.getLong(6);
        item.p = MediaDataJson.fromJson(cursor.getString(7));
        return item;
    }

    /**
     * SQL selects all rows matching favoriteSelection with "1", in the given order; the filter and
     * limit are then applied in Java. It returns null if an exception comes before the list is
     * made, and an empty list when nothing is accepted.
     */
    public ArrayList<DataInfo> queryFiltered(MediaFileFilter filter, int limit) {
        SQLiteOpenHelper helper = null;
        Cursor cursor = null;
        ArrayList<DataInfo> list = null;
        try {
            helper = new DatabaseHelper(appContext);
            SQLiteDatabase db = helper.getReadableDatabase();
            cursor = db.query(StringDecoder.decode("", ""),
                    columns,
                    favoriteSelection, new String[]{String.valueOf(1)},
                    null, null, StringDecoder.decode("", ""));
            if (cursor != null) {
                // The capacity is the smaller of limit and the row count; for example, limit 20
                // with 5 rows gives 5. A negative limit makes the ArrayList constructor throw,
                // which is caught, so null is returned.
                list = new ArrayList<>(Math.min(limit, cursor.getCount()));
                while (cursor.moveToNext()) {
                    DataInfo info = readRow(cursor);
                    if (!filter.isAcceptableFile(info)) continue;
                    list.add(info);
                    // Clamps n to o only in the returned object, and nothing is written back. For
                    // example, n = 90000 and o = 60000 gives n = 60000.
                    if (info.n > info.o) {
                        info.n = info.o;
                    }
                    // The check runs after add, so limit 3 stops after the third accepted row.
                    // With limit 0 the size never equals 0 at this point, so every accepted row is
                    // returned.
                    if (list.size() == limit) break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            if (helper != null) {
                try {
                    helper.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        return list;
    }

    public static Executor getExecutor() {
        return executor;
    }

    /**
     * A null key is dropped at once. Otherwise the call returns before the write happens.
     */
    public void setMediaFieldAsync(final String key, final int index) {
        if (key == null) return;
        this.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                setMediaField(key, index);
            }
        });
    }

    /**
     * A null label is dropped without queuing anything, since the lookup and the saved j both use
     * it.
     */
    public void saveAsync(final int uuid, final String label, final long date) {
        if (label == null) return;
        this.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                saveWithTime(uuid, label, date);
            }
        });
    }

    /**
     * notifyUpdated runs on the executor thread, not the caller's, and gets the object upsert
     * saved.
     */
    public void upsertAsync(final int uuid, final String label, final long lastPlayed, final long dateAdded, final int totalPlayTime, final MediaDataInfo mediaDataInfo) {
        if (label == null) return;
        this.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                ListNotifier.notifyUpdated(upsert(uuid, label, lastPlayed, dateAdded, totalPlayTime, mediaDataInfo));
            }
        });
    }

    /**
     * The list is read later on the executor thread, so changes the caller makes to it after this
     * call can change the batch.
     */
    public void updateValuesAsync(final List<MediaPair<String, String>> updates) {
        if (updates == null) return;
        this.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                applyUpdates(updates);
            }
        });
    }

    // True when bit 0x800 or 0x200 is set in the l field.
    public static boolean hasFlags(DataInfo item) {
        // 0xa00 is 0x800 | 0x200. For example, l = 0x200 gives true and l = 0x400 gives false.
        return (item.l & 0xa00) > 0;
    }

    /**
     * Same reference, including both null, counts as equal; exactly one null does not. Otherwise
     * the lists must match element by element in order, using DataInfo.equals, which is identity
     * unless DataInfo overrides it.
     */
    public static boolean listsEqual(ArrayList<DataInfo> listA, ArrayList<DataInfo> listB) {
        if (listA == listB) return true;
        if (listA == null) return false;
        if (listB == null) return false;
        if (listA.size() != listB.size()) return false;
        int size = listA.size();
        for (int i = 0; i < size; ++i) {
            if (!Objects.equals(listA.get(i), listB.get(i))) return false;
        }
        return true;
    }

    /**
     * Converts MediaDataInfo to and from JSON. toJson omits any field equal to its default, and
     * fromJson restores that same default for a missing key, so each default must be changed in
     * both methods together.
     */
    public static class MediaDataJson {

        /**
         * Both defaults are null, so the string fields are written only when they are non-null.
         */
        public static final String defaultString = null;
        public static final String defaultText = null;

        private static final String keyTag;
        private static final String keyCount;
        private static final String keyEnabled;
        private static final String keyLevel;
        private static final String keyRank;
        private static final String keyScore;
        private static final String keyOrder;
        private static final String keyQuality;
        private static final String keyRatio;
        private static final String keyVolume;
        private static final String keyPriority;
        private static final String keyFlag;
        private static final String keyGroup;
        private static final String keyLimit;
        private static final String keyLabel;

        static {
            keyTag = StringDecoder.decode("", "");
            keyCount = StringDecoder.decode("", "");
            keyEnabled = StringDecoder.decode("", "");
            keyLevel = StringDecoder.decode("", "");
            keyRank = StringDecoder.decode("", "");
            keyScore = StringDecoder.decode("", "");
            keyOrder = StringDecoder.decode("", "");
            keyQuality = StringDecoder.decode("", "");
            keyRatio = StringDecoder.decode("", "");
            keyVolume = StringDecoder.decode("", "");
            keyPriority = StringDecoder.decode("", "");
            keyFlag = StringDecoder.decode("", "");
            keyGroup = StringDecoder.decode("", "");
            keyLimit = StringDecoder.decode("", "");
            keyLabel = StringDecoder.decode("", "");
        }

        /**
         * n goes under keyScore, m under keyOrder and p under keyRank, and fromJson reads them
         * back under the same keys. Booleans become 1 or 0, and floats are widened to double. An
         * all-default object yields "{}", which fromJson turns into a default object rather than
         * null.
         */
        private static String toJson(MediaDataInfo field) {
            if (field != null) {
                JSONObject obj = new JSONObject();
                try {
                    if (!Objects.equals(field.i, defaultString))
                        obj.put(keyTag, field.i);
                    if (field.j != 0)
                        obj.put(keyCount, field.j);
                    if (field.k)
                        obj.put(keyEnabled, field.k ? 1 : 0);
                    if (field.l != -1)
                        obj.put(keyLevel, field.l);
                    if (field.n != -1)
                        obj.put(keyScore, (double) field.n);
                    if (field.m != -1)
                        obj.put(keyOrder, field.m);
                    if (field.o != 0)
                        obj.put(keyPriority, field.o);
                    if (field.p != -1)
                        obj.put(keyRank, field.p);
                    if (field.q != -1)
                        obj.put(keyQuality, field.q);
                    if (field.r != 0.0f)
                        obj.put(keyRatio, (double) field.r);
                    // The default here is 1.0, not 0: s = 1.0 is omitted, while s = 0.5 is stored
                    // as 0.5.
                    if (field.s != 1.0f)
                        obj.put(keyVolume, (double) field.s);
                    if (field.t)
                        obj.put(keyFlag, field.t ? 1 : 0);
                    if (field.u != -1)
                        obj.put(keyGroup, field.u);
                    if (field.v != 0)
                        obj.put(keyLimit, field.v);
                    if (!Objects.equals(field.w, defaultText))
                        obj.put(keyLabel, field.w);

                    return obj.toString();
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    return null;
                }
            } else {
                return null;
            }
        }

        /**
         * Null or empty input, and malformed JSON, all return null; any key that is present but
         * missing from this list is ignored.
         */
        private static MediaDataInfo fromJson(String src) {
            if (!TextUtils.isEmpty(src)) {
                try {
                    JSONObject obj = new JSONObject(src);
                    MediaDataInfo extra = new MediaDataInfo();
                    extra.i = obj.optString(keyTag, defaultString);
                    extra.j = obj.optInt(keyCount, 0);
                    // Only exactly 1 reads as true, so a stored 2 becomes false.
                    extra.k = (obj.optInt(keyEnabled, 0) == 1);
                    extra.l = obj.optInt(keyLevel, -1);
                    // The double is narrowed back to float, matching the widening done in toJson.
                    extra.n = (float) obj.optDouble(keyScore, -1.0);
                    extra.m = obj.optInt(keyOrder, -1);
                    extra.o = obj.optInt(keyPriority, 0);
                    extra.p = obj.optInt(keyRank, -1);
                    extra.q = obj.optInt(keyQuality, -1);
                    extra.r = (float) obj.optDouble(keyRatio, 0.0);
                    extra.s = (float) obj.optDouble(keyVolume, 1.0);
                    extra.t = obj.optInt(keyFlag, 0) == 1;
                    extra.u = obj.optInt(keyGroup, -1);
                    extra.v = obj.optInt(keyLimit, 0);
                    extra.w = obj.optString(keyLabel, defaultText);
                    return extra;
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    return null;
                }
            } else {
                return null;
            }

        }

    }

}
