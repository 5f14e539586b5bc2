package org.videolan.vlc.content;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.room.InvalidationTracker;

import unnamed.ClassRefs;
import unnamed.DbConnection;
import unnamed.LazyFactory;
import unnamed.LazyValue;
import unnamed.NullChecks;
import unnamed.OpenDelegate;
import unnamed.StringLookup;
import unnamed.VideoDao;

public final class SAFVideoDatabase_Impl extends SAFVideoDatabase {
    // The DAO is created on first access.
    private final LazyValue daoLazy;

    public SAFVideoDatabase_Impl() {
        SAFVideoDatabase_Impl impl = this;
        daoLazy = LazyFactory.create(() -> createDao(impl));
    }

    private static final VideoDao_Impl createDao(SAFVideoDatabase_Impl database) {
        return new VideoDao_Impl(database);
    }

    public static final void initialize(SAFVideoDatabase_Impl database, DbConnection connection) {
        database.initInvalidationTracker(connection);
    }

    @Override
    public VideoDao getVideoDao() {
        return (VideoDao) daoLazy.getValue();
    }

    @Override
    protected OpenDelegate createOpenDelegate() {
        return new SAFVideoDatabase_Impl$OpenCallback(this);
    }

    @Override
    public List getAutoMigrations(Map autoMigrationSpecs) {
        NullChecks.checkParameter(autoMigrationSpecs, "autoMigrationSpecs");
        return new ArrayList();
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, new LinkedHashMap(), new LinkedHashMap(), StringLookup.get("", ""));
    }

    @Override
    public Set getRequiredAutoMigrationSpecs() {
        return new LinkedHashSet();
    }

    @Override
    protected Map getRequiredTypeConverters() {
        Map map = new LinkedHashMap();
        map.put(ClassRefs.kotlinClass(VideoDao.class), VideoDao_Impl.Companion.getRequiredConverters());
        return map;
    }
}
