/*
 * Tells Room's open helper how to create, drop, migrate, open and check the schema of the video
 * database at version 1. RoomOpenHelper calls createAllTables for a new file and onValidateSchema
 * to compare the single expected table with what is on disk. It calls onOpen once the connection
 * is ready, which hands the connection to SAFVideoDatabase_Impl.initialize.
 */
package org.videolan.vlc.content;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import kotlin.jvm.internal.Intrinsics;
import unnamed.StringLookup;

public final class SAFVideoDatabase_Impl$OpenCallback extends RoomOpenHelper.Delegate {
    final SAFVideoDatabase_Impl database;
    final String identityHash;
    final String legacyIdentityHash;

    SAFVideoDatabase_Impl$OpenCallback(SAFVideoDatabase_Impl database) {
        // The 1 is the schema version that RoomOpenHelper compares with the version stored in the
        // database file.
        super(1);
        // Both hashes are passed to RoomOpenHelper, which compares them with the hash recorded in
        // the file to detect a changed schema.
        this.identityHash = StringLookup.get("", "");
        this.legacyIdentityHash = StringLookup.get("", "");
        this.database = database;
    }

    @Override
    public void createAllTables(SupportSQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, StringLookup.get("", ""));
        // Three statements run in order on a new database; all of their SQL comes from
        // StringLookup.
        db.execSQL(StringLookup.get("", ""));
        db.execSQL(StringLookup.get("", ""));
        db.execSQL(StringLookup.get("", ""));
    }

    @Override
    public void dropAllTables(SupportSQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, StringLookup.get("", ""));
        db.execSQL(StringLookup.get("", ""));
    }

    @Override
    public void onPreMigrate(SupportSQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, StringLookup.get("", ""));
    }

    @Override
    public void onPostMigrate(SupportSQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, StringLookup.get("", ""));
        // Room's helper removes FTS sync triggers once migrations have run.
        DBUtil.dropFtsSyncTriggers(db);
    }

    @Override
    public void onCreate(SupportSQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, StringLookup.get("", ""));
    }

    @Override
    public void onOpen(SupportSQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, StringLookup.get("", ""));
        SAFVideoDatabase_Impl.initialize(this.database, db);
    }

    @Override
    public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, StringLookup.get("", ""));
        Map columns = new LinkedHashMap();
        // The Column arguments are name, type, not-null, primary-key position, default value and
        // origin. Only this first column has position 1, so it alone forms the primary key.
        columns.put(StringLookup.get("", ""), new TableInfo.Column(StringLookup.get("", ""), StringLookup.get("", ""), true, 1, null, 1));
        columns.put(StringLookup.get("", ""), new TableInfo.Column(StringLookup.get("", ""), StringLookup.get("", ""), true, 0, null, 1));
        columns.put(StringLookup.get("", ""), new TableInfo.Column(StringLookup.get("", ""), StringLookup.get("", ""), true, 0, null, 1));
        columns.put(StringLookup.get("", ""), new TableInfo.Column(StringLookup.get("", ""), StringLookup.get("", ""), true, 0, null, 1));
        columns.put(StringLookup.get("", ""), new TableInfo.Column(StringLookup.get("", ""), StringLookup.get("", ""), true, 0, null, 1));
        columns.put(StringLookup.get("", ""), new TableInfo.Column(StringLookup.get("", ""), StringLookup.get("", ""), true, 0, null, 1));
        Set foreignKeys = new LinkedHashSet();
        Set indices = new LinkedHashSet();
        TableInfo expected = new TableInfo(StringLookup.get("", ""), columns, foreignKeys, indices);
        // Reads the table's actual columns, keys and indices from the file. Any difference from
        // the expected TableInfo fails validation with a message showing both.
        TableInfo existing = TableInfo.read(db, StringLookup.get("", ""));
        if (!expected.equals(existing)) {
            return new RoomOpenHelper.ValidationResult(false, StringLookup.get("", "") + expected + StringLookup.get("", "") + existing);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
    }
}
