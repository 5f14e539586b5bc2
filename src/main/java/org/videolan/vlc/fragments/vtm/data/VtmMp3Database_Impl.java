package org.videolan.vlc.fragments.vtm.data;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.Bx0;
import unnamed.CU;
import unnamed.Ws0;
import unnamed.dw0;
import unnamed.gY;
import unnamed.mY;
import unnamed.StringLookup;

public final class VtmMp3Database_Impl extends VtmMp3Database {
    private final gY daoHolder = mY.a(() -> createDao(this));

    private static final VtmMp3Dao_Impl createDao(VtmMp3Database_Impl database) {
        return new VtmMp3Dao_Impl(database);
    }

    public static final void initInvalidationTracker(VtmMp3Database_Impl database, Bx0 connection) {
        database.K(connection);
    }

    @Override
    public VtmMp3Dao getMp3Dao() {
        return (VtmMp3Dao) daoHolder.getValue();
    }

    @Override
    protected dw0 n() {
        return new RoomCallback(this);
    }

    @Override
    protected androidx.room.c m() {
        Map shadowTablesMap = new LinkedHashMap();
        Map viewTablesMap = new LinkedHashMap();
        return new androidx.room.c(this, shadowTablesMap, viewTablesMap, StringLookup.lookup("", ""));
    }

    @Override
    public List j(Map autoMigrationSpecs) {
        CU.f(autoMigrationSpecs, "autoMigrationSpecs");
        return new ArrayList();
    }

    @Override
    public Set w() {
        return new LinkedHashSet();
    }

    @Override
    protected Map y() {
        Map map = new LinkedHashMap();
        map.put(Ws0.b(VtmMp3Dao.class), VtmMp3Dao_Impl.Companion.getRequiredConverters());
        return map;
    }
}
