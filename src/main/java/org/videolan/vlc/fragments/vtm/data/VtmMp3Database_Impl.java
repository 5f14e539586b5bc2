/*
 * Supplies the concrete pieces Room needs for this database: an open helper wrapping RoomCallback,
 * an invalidation tracker, a lazily built DAO and a table wipe. Room calls createOpenHelper and
 * createInvalidationTracker while the database is being set up. RoomCallback.onOpen later calls
 * initInvalidationTracker with the live connection. No auto-migrations are declared.
 */
package org.videolan.vlc.fragments.vtm.data;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;
import unnamed.StringLookup;

// Room 2.6.1 database class (the decompiled Room 2.7 code moved onto the 2.6.1 runtime)
public final class VtmMp3Database_Impl extends VtmMp3Database {
    private final Lazy daoHolder;

    public VtmMp3Database_Impl() {
        VtmMp3Database_Impl impl = this;
        // The DAO is built on the first getMp3Dao call and then reused; Kotlin's default lazy is
        // synchronized, so concurrent first calls still get one instance.
        daoHolder = LazyKt.lazy(() -> createDao(impl));
    }

    private static final VtmMp3Dao_Impl createDao(VtmMp3Database_Impl database) {
        return new VtmMp3Dao_Impl(database);
    }

    public static final void initInvalidationTracker(VtmMp3Database_Impl database, SupportSQLiteDatabase connection) {
        // The connection is stored before the tracker starts so the tracker works on the same open
        // connection.
        database.mDatabase = connection;
        database.internalInitInvalidationTracker(connection);
    }

    @Override
    public VtmMp3Dao getMp3Dao() {
        return (VtmMp3Dao) daoHolder.getValue();
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        RoomCallback delegate = new RoomCallback(this);
        // The delegate's hashes are passed on so RoomOpenHelper can check the stored schema
        // identity when the file is opened.
        SupportSQLiteOpenHelper.Callback callback = new RoomOpenHelper(config, delegate, delegate.identityHash, delegate.legacyIdentityHash);
        return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name).callback(callback).build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        Map shadowTablesMap = new LinkedHashMap();
        Map viewTablesMap = new LinkedHashMap();
        // Both maps are empty because there are no shadow or view tables; one table name is
        // watched for changes.
        return new InvalidationTracker(this, shadowTablesMap, viewTablesMap, StringLookup.lookup("", ""));
    }

    @Override
    public void clearAllTables() {
        // Throws if called on the main thread, since the delete blocks on disk work.
        assertNotMainThread();
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        try {
            beginTransaction();
            db.execSQL("DELETE FROM `" + StringLookup.lookup("", "") + "`");
            setTransactionSuccessful();
        } finally {
            // Runs even if the delete throws; without setTransactionSuccessful the transaction is
            // rolled back and the table keeps its rows.
            endTransaction();
        }
    }

    @Override
    public List getAutoMigrations(Map autoMigrationSpecs) {
        Intrinsics.checkNotNullParameter(autoMigrationSpecs, "autoMigrationSpecs");
        return new ArrayList();
    }

    @Override
    public Set getRequiredAutoMigrationSpecs() {
        return new LinkedHashSet();
    }

    @Override
    protected Map getRequiredTypeConverters() {
        Map map = new LinkedHashMap();
        // Maps the DAO class to the converters it needs, so Room can check at build time that each
        // one was supplied.
        map.put(VtmMp3Dao.class, VtmMp3Dao_Impl.Companion.getRequiredConverters());
        return map;
    }
}
