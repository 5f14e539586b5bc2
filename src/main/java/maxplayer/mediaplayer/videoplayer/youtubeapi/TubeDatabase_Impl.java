/*
 * Implements the Room database. It builds the open helper around SchemaCallback, sets up
 * invalidation tracking for three tables, and hands out three DAOs, each created on first request
 * and reused afterwards. When the connection opens, SchemaCallback.onOpen calls back into
 * callOnCreate to attach it and start change tracking.
 */
package maxplayer.mediaplayer.videoplayer.youtubeapi;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Lazy;
import kotlin.LazyKt;
import unnamed.CacheDao;
import unnamed.CacheDao_Impl;
import unnamed.FavoriteDao;
import unnamed.FavoriteDao_Impl;
import unnamed.HistoryDao;
import unnamed.HistoryDao_Impl;
import unnamed.StringDecoder;

// Room 2.6.1 database class, written by hand in place of the annotation processor's output
public final class TubeDatabase_Impl extends TubeDatabase {
    private final Lazy playlistDao$delegate;

    private final Lazy videoDao$delegate;

    private final Lazy channelDao$delegate;

    public TubeDatabase_Impl() {
        // Kotlin's default lazy is synchronized, so each DAO is built once even if several threads
        // ask for it first at the same moment. playlistDao$delegate holds the HistoryDao_Impl,
        // videoDao$delegate the CacheDao_Impl, and channelDao$delegate the FavoriteDao_Impl.
        playlistDao$delegate = LazyKt.lazy(() -> createPlaylistDao2(this));
        videoDao$delegate = LazyKt.lazy(() -> createVideoDao2(this));
        channelDao$delegate = LazyKt.lazy(() -> createChannelDao2(this));
    }

    private static final CacheDao_Impl createVideoDao2(TubeDatabase_Impl database) {
        return new CacheDao_Impl(database);
    }

    private static final HistoryDao_Impl createPlaylistDao2(TubeDatabase_Impl database) {
        return new HistoryDao_Impl(database);
    }

    private static final FavoriteDao_Impl createChannelDao2(TubeDatabase_Impl database) {
        return new FavoriteDao_Impl(database);
    }

    public static final void callOnCreate(TubeDatabase_Impl database, SupportSQLiteDatabase connection) {
        // Stores the connection in RoomDatabase's mDatabase field, then lets the invalidation
        // tracker prepare its tracking state on that same connection.
        database.mDatabase = connection;
        database.internalInitInvalidationTracker(connection);
    }

    @Override
    public CacheDao getCacheDao() {
        return (CacheDao) videoDao$delegate.getValue();
    }

    @Override
    public FavoriteDao getFavoriteDao() {
        return (FavoriteDao) channelDao$delegate.getValue();
    }

    @Override
    public HistoryDao getHistoryDao() {
        return (HistoryDao) playlistDao$delegate.getValue();
    }

    @Override
    public List getAutoMigrations(Map autoMigrationSpecs) {
        // Empty: no auto-migrations are declared for this version 1 schema.
        return new ArrayList<>();
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        SchemaCallback delegate = new SchemaCallback(this);
        // RoomOpenHelper wraps SchemaCallback and adds identity-hash checks and version handling.
        // The factory from the config then opens the database named config.name.
        SupportSQLiteOpenHelper.Callback callback = new RoomOpenHelper(config, delegate, delegate.identityHash, delegate.legacyIdentityHash);
        return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name).callback(callback).build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        HashMap shadowTables = new HashMap<>();
        HashMap viewTables = new HashMap<>();
        // There are no shadow tables or views. The three names are the tables whose writes notify
        // observers.
        return new InvalidationTracker(this, shadowTables, viewTables, StringDecoder.decode("", ""),
                StringDecoder.decode("", ""), StringDecoder.decode("", ""));
    }

    @Override
    public void clearAllTables() {
        // Throws on the main thread unless the builder allowed main-thread queries.
        assertNotMainThread();
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        try {
            // The three deletes share one transaction. If any of them throws,
            // setTransactionSuccessful is skipped and endTransaction in the finally block rolls
            // all of them back.
            beginTransaction();
            db.execSQL("DELETE FROM tube_cache");
            db.execSQL("DELETE FROM tube_favorite");
            db.execSQL("DELETE FROM tube_history");
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    @Override
    public Set getRequiredAutoMigrationSpecs() {
        return new LinkedHashSet<>();
    }

    @Override
    protected Map getRequiredTypeConverters() {
        // Maps each DAO interface to the type-converter classes its implementation needs, so Room
        // can check them against the converters given to the builder.
        Map converters = new LinkedHashMap<>();
        converters.put(HistoryDao.class, HistoryDao_Impl.Companion.getRequiredConverters());
        converters.put(CacheDao.class, CacheDao_Impl.Companion.getRequiredConverters());
        converters.put(FavoriteDao.class, FavoriteDao_Impl.Companion.getRequiredConverters());
        return converters;
    }
}
