/*
 * Tells Room's open helper how to create, drop, open, migrate and check a database at schema
 * version 1. RoomOpenHelper drives the order: createAllTables runs on a fresh file,
 * onValidateSchema compares the expected layout with the one on disk, and onOpen hands the live
 * connection to the database class. The database object passed in is shared, so the invalidation
 * tracker is set up on the same instance that serves the DAO.
 */
package org.videolan.vlc.fragments.vtm.data;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import unnamed.StringLookup;

// Room 2.6.1 open delegate of VtmMp3Database (the decompiled Room 2.7 code moved onto the 2.6.1 runtime)
public final class RoomCallback extends RoomOpenHelper.Delegate {
    final VtmMp3Database_Impl database;
    /**
     * RoomOpenHelper compares this hash, or the legacy one below, with the hash stored in the
     * database file to detect a schema that does not match.
     */
    final String identityHash;
    final String legacyIdentityHash;

    RoomCallback(VtmMp3Database_Impl db) {
        // Schema version 1; RoomOpenHelper compares it with the stored version to decide whether a
        // migration must run.
        super(1);
        this.identityHash = StringLookup.lookup("", "");
        this.legacyIdentityHash = StringLookup.lookup("", "");
        this.database = db;
    }

    // Creates the schema tables.
    @Override
    public void createAllTables(SupportSQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, StringLookup.lookup("", ""));
        db.execSQL(StringLookup.lookup("", ""));
        db.execSQL(StringLookup.lookup("", ""));
        db.execSQL(StringLookup.lookup("", ""));
        db.execSQL(StringLookup.lookup("", ""));
        db.execSQL(StringLookup.lookup("", ""));
    }

    // Drops the schema tables.
    @Override
    public void dropAllTables(SupportSQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, StringLookup.lookup("", ""));
        db.execSQL(StringLookup.lookup("", ""));
    }

    @Override
    public void onCreate(SupportSQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, StringLookup.lookup("", ""));
    }

    @Override
    public void onOpen(SupportSQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, StringLookup.lookup("", ""));
        // Without this step the database would have no connection recorded and no table observers,
        // so flows built on its queries would not be told about writes.
        VtmMp3Database_Impl.initInvalidationTracker(this.database, db);
    }

    @Override
    public void onPreMigrate(SupportSQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, StringLookup.lookup("", ""));
    }

    @Override
    public void onPostMigrate(SupportSQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, StringLookup.lookup("", ""));
        // Removes full-text search sync triggers left on the connection after a migration; this
        // schema declares no such tables, so the call has nothing of its own to rebuild.
        DBUtil.dropFtsSyncTriggers(db);
    }

    // Compares the expected table layout with the one found in the database.
    @Override
    public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, StringLookup.lookup("", ""));
        // Each Column takes name, type, not-null flag, primary-key position, default and origin;
        // only the first column has position 1, so the key is that single column, and only the
        // second and third columns allow null.
        Map columns = new LinkedHashMap();
        columns.put(StringLookup.lookup("", ""), new TableInfo.Column(StringLookup.lookup("", ""), StringLookup.lookup("", ""), true, 1, null, 1));
        columns.put(StringLookup.lookup("", ""), new TableInfo.Column(StringLookup.lookup("", ""), StringLookup.lookup("", ""), false, 0, null, 1));
        columns.put(StringLookup.lookup("", ""), new TableInfo.Column(StringLookup.lookup("", ""), StringLookup.lookup("", ""), false, 0, null, 1));
        columns.put(StringLookup.lookup("", ""), new TableInfo.Column(StringLookup.lookup("", ""), StringLookup.lookup("", ""), true, 0, null, 1));
        columns.put(StringLookup.lookup("", ""), new TableInfo.Column(StringLookup.lookup("", ""), StringLookup.lookup("", ""), true, 0, null, 1));
        columns.put(StringLookup.lookup("", ""), new TableInfo.Column(StringLookup.lookup("", ""), StringLookup.lookup("", ""), true, 0, null, 1));
        columns.put(StringLookup.lookup("", ""), new TableInfo.Column(StringLookup.lookup("", ""), StringLookup.lookup("", ""), true, 0, null, 1));
        columns.put(StringLookup.lookup("", ""), new TableInfo.Column(StringLookup.lookup("", ""), StringLookup.lookup("", ""), true, 0, null, 1));
        columns.put(StringLookup.lookup("", ""), new TableInfo.Column(StringLookup.lookup("", ""), StringLookup.lookup("", ""), true, 0, null, 1));
        columns.put(StringLookup.lookup("", ""), new TableInfo.Column(StringLookup.lookup("", ""), StringLookup.lookup("", ""), true, 0, null, 1));
        columns.put(StringLookup.lookup("", ""), new TableInfo.Column(StringLookup.lookup("", ""), StringLookup.lookup("", ""), true, 0, null, 1));
        // No foreign keys are expected, so any foreign key found in the table makes the comparison
        // fail.
        LinkedHashSet foreignKeys = new LinkedHashSet();
        Set indices = new LinkedHashSet();
        // Two indices on one column each: the first unique, the second not.
        indices.add(new TableInfo.Index(StringLookup.lookup("", ""), true,
                CollectionsKt.listOf(StringLookup.lookup("", "")), CollectionsKt.listOf(StringLookup.lookup("", ""))));
        indices.add(new TableInfo.Index(StringLookup.lookup("", ""), false,
                CollectionsKt.listOf(StringLookup.lookup("", "")), CollectionsKt.listOf(StringLookup.lookup("", ""))));
        TableInfo expected = new TableInfo(StringLookup.lookup("", ""), columns, foreignKeys, indices);
        TableInfo found = TableInfo.read(db, StringLookup.lookup("", ""));
        // Any difference in name, columns, foreign keys or indices fails validation, and the
        // message joins the expected and found layouts so the mismatch can be read in the
        // exception RoomOpenHelper raises.
        if (!expected.equals(found)) {
            return new RoomOpenHelper.ValidationResult(false, StringLookup.lookup("", "") + expected + StringLookup.lookup("", "") + found);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
    }
}
