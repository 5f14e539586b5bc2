/*
 * Implements the abstract Room database: it builds the open helper from
 * SAFVideoDatabase_Impl$OpenCallback and creates the DAO lazily. Its auto-migration and spec
 * metadata are empty, and the only type converters it declares are the DAO's own. The open
 * callback's onOpen calls initialize, which stores the connection and starts the invalidation
 * tracker.
 */
package org.videolan.vlc.content;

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
import unnamed.VideoDao;

// Room 2.6.1 database class (the decompiled Room 2.7 code moved onto the 2.6.1 runtime)
public final class SAFVideoDatabase_Impl extends SAFVideoDatabase {
    // The DAO is created on first access.
    private final Lazy daoLazy;

    public SAFVideoDatabase_Impl() {
        SAFVideoDatabase_Impl impl = this;
        // Kotlin's default lazy is synchronized, so concurrent first calls to getVideoDao build
        // only one VideoDao_Impl.
        daoLazy = LazyKt.lazy(() -> createDao(impl));
    }

    private static final VideoDao_Impl createDao(SAFVideoDatabase_Impl database) {
        return new VideoDao_Impl(database);
    }

    public static final void initialize(SAFVideoDatabase_Impl database, SupportSQLiteDatabase connection) {
        // Stores the opened connection in Room's field before the invalidation tracker is set up
        // on it.
        database.mDatabase = connection;
        database.internalInitInvalidationTracker(connection);
    }

    @Override
    public VideoDao getVideoDao() {
        return (VideoDao) daoLazy.getValue();
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        SAFVideoDatabase_Impl$OpenCallback delegate = new SAFVideoDatabase_Impl$OpenCallback(this);
        // RoomOpenHelper wraps the delegate and uses its version and identity hashes to choose
        // between create, migrate and validate on open.
        SupportSQLiteOpenHelper.Callback callback = new RoomOpenHelper(config, delegate, delegate.identityHash, delegate.legacyIdentityHash);
        return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name).callback(callback).build());
    }

    @Override
    public List getAutoMigrations(Map autoMigrationSpecs) {
        Intrinsics.checkNotNullParameter(autoMigrationSpecs, "autoMigrationSpecs");
        return new ArrayList();
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // The two empty maps mean no shadow tables and no views; only the one named table is
        // tracked.
        return new InvalidationTracker(this, new LinkedHashMap(), new LinkedHashMap(), StringLookup.get("", ""));
    }

    @Override
    public void clearAllTables() {
        // Room's check throws if this is called on the main thread, since the delete blocks.
        assertNotMainThread();
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        try {
            beginTransaction();
            db.execSQL("DELETE FROM `" + StringLookup.get("", "") + "`");
            setTransactionSuccessful();
        } finally {
            // Runs even if the delete throws; if setTransactionSuccessful was not reached, the
            // transaction is rolled back.
            endTransaction();
        }
    }

    @Override
    public Set getRequiredAutoMigrationSpecs() {
        return new LinkedHashSet();
    }

    @Override
    protected Map getRequiredTypeConverters() {
        Map map = new LinkedHashMap();
        map.put(VideoDao.class, VideoDao_Impl.Companion.getRequiredConverters());
        return map;
    }
}
