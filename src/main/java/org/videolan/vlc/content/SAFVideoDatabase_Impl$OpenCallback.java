package org.videolan.vlc.content;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import unnamed.DbConnection;
import unnamed.DbUtil;
import unnamed.NullChecks;
import unnamed.OpenDelegate;
import unnamed.SQLiteUtil;
import unnamed.StringLookup;
import unnamed.TableInfo;

public final class SAFVideoDatabase_Impl$OpenCallback extends OpenDelegate {
    final SAFVideoDatabase_Impl database;

    SAFVideoDatabase_Impl$OpenCallback(SAFVideoDatabase_Impl database) {
        super(1, StringLookup.get("", ""), StringLookup.get("", ""));
        this.database = database;
    }

    @Override
    public void createAllTables(DbConnection db) {
        NullChecks.checkParameter(db, StringLookup.get("", ""));
        SQLiteUtil.execSQL(db, StringLookup.get("", ""));
        SQLiteUtil.execSQL(db, StringLookup.get("", ""));
        SQLiteUtil.execSQL(db, StringLookup.get("", ""));
    }

    @Override
    public void dropAllTables(DbConnection db) {
        NullChecks.checkParameter(db, StringLookup.get("", ""));
        SQLiteUtil.execSQL(db, StringLookup.get("", ""));
    }

    @Override
    public void onPreMigrate(DbConnection db) {
        NullChecks.checkParameter(db, StringLookup.get("", ""));
    }

    @Override
    public void onPostMigrate(DbConnection db) {
        NullChecks.checkParameter(db, StringLookup.get("", ""));
        DbUtil.updateTables(db);
    }

    @Override
    public void onCreate(DbConnection db) {
        NullChecks.checkParameter(db, StringLookup.get("", ""));
    }

    @Override
    public void onOpen(DbConnection db) {
        NullChecks.checkParameter(db, StringLookup.get("", ""));
        SAFVideoDatabase_Impl.initialize(this.database, db);
    }

    @Override
    public OpenDelegate.ValidationResult onValidateSchema(DbConnection db) {
        NullChecks.checkParameter(db, StringLookup.get("", ""));
        Map columns = new LinkedHashMap();
        columns.put(StringLookup.get("", ""), new TableInfo.Column(StringLookup.get("", ""), StringLookup.get("", ""), true, 1, null, 1));
        columns.put(StringLookup.get("", ""), new TableInfo.Column(StringLookup.get("", ""), StringLookup.get("", ""), true, 0, null, 1));
        columns.put(StringLookup.get("", ""), new TableInfo.Column(StringLookup.get("", ""), StringLookup.get("", ""), true, 0, null, 1));
        columns.put(StringLookup.get("", ""), new TableInfo.Column(StringLookup.get("", ""), StringLookup.get("", ""), true, 0, null, 1));
        columns.put(StringLookup.get("", ""), new TableInfo.Column(StringLookup.get("", ""), StringLookup.get("", ""), true, 0, null, 1));
        columns.put(StringLookup.get("", ""), new TableInfo.Column(StringLookup.get("", ""), StringLookup.get("", ""), true, 0, null, 1));
        Set foreignKeys = new LinkedHashSet();
        Set indices = new LinkedHashSet();
        TableInfo expected = new TableInfo(StringLookup.get("", ""), columns, foreignKeys, indices);
        TableInfo existing = TableInfo.Companion.read(db, StringLookup.get("", ""));
        if (!expected.equals(existing)) {
            return new OpenDelegate.ValidationResult(false, StringLookup.get("", "") + expected + StringLookup.get("", "") + existing);
        }
        return new OpenDelegate.ValidationResult(true, null);
    }
}
