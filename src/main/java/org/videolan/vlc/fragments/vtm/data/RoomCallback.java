package org.videolan.vlc.fragments.vtm.data;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import unnamed.Ax0;
import unnamed.Bx0;
import unnamed.CU;
import unnamed.dw0;
import unnamed.nK0;
import unnamed.ti;
import unnamed.StringLookup;
import unnamed.zq;

public final class RoomCallback extends dw0 {
    final VtmMp3Database_Impl database;

    RoomCallback(VtmMp3Database_Impl db) {
        super(1, StringLookup.lookup("", ""), StringLookup.lookup("", ""));
        this.database = db;
    }

    // Creates the schema tables.
    @Override
    public void a(Bx0 db) {
        CU.f(db, StringLookup.lookup("", ""));
        Ax0.a(db, StringLookup.lookup("", ""));
        Ax0.a(db, StringLookup.lookup("", ""));
        Ax0.a(db, StringLookup.lookup("", ""));
        Ax0.a(db, StringLookup.lookup("", ""));
        Ax0.a(db, StringLookup.lookup("", ""));
    }

    // Drops the schema tables.
    @Override
    public void b(Bx0 db) {
        CU.f(db, StringLookup.lookup("", ""));
        Ax0.a(db, StringLookup.lookup("", ""));
    }

    @Override
    public void f(Bx0 db) {
        CU.f(db, StringLookup.lookup("", ""));
    }

    @Override
    public void g(Bx0 db) {
        CU.f(db, StringLookup.lookup("", ""));
        VtmMp3Database_Impl.initInvalidationTracker(this.database, db);
    }

    @Override
    public void h(Bx0 db) {
        CU.f(db, StringLookup.lookup("", ""));
    }

    @Override
    public void i(Bx0 db) {
        CU.f(db, StringLookup.lookup("", ""));
        zq.a(db);
    }

    // Compares the expected table layout with the one found in the database.
    @Override
    public dw0.a j(Bx0 db) {
        CU.f(db, StringLookup.lookup("", ""));
        Map columns = new LinkedHashMap();
        columns.put(StringLookup.lookup("", ""), new nK0.a(StringLookup.lookup("", ""), StringLookup.lookup("", ""), true, 1, null, 1));
        columns.put(StringLookup.lookup("", ""), new nK0.a(StringLookup.lookup("", ""), StringLookup.lookup("", ""), false, 0, null, 1));
        columns.put(StringLookup.lookup("", ""), new nK0.a(StringLookup.lookup("", ""), StringLookup.lookup("", ""), false, 0, null, 1));
        columns.put(StringLookup.lookup("", ""), new nK0.a(StringLookup.lookup("", ""), StringLookup.lookup("", ""), true, 0, null, 1));
        columns.put(StringLookup.lookup("", ""), new nK0.a(StringLookup.lookup("", ""), StringLookup.lookup("", ""), true, 0, null, 1));
        columns.put(StringLookup.lookup("", ""), new nK0.a(StringLookup.lookup("", ""), StringLookup.lookup("", ""), true, 0, null, 1));
        columns.put(StringLookup.lookup("", ""), new nK0.a(StringLookup.lookup("", ""), StringLookup.lookup("", ""), true, 0, null, 1));
        columns.put(StringLookup.lookup("", ""), new nK0.a(StringLookup.lookup("", ""), StringLookup.lookup("", ""), true, 0, null, 1));
        columns.put(StringLookup.lookup("", ""), new nK0.a(StringLookup.lookup("", ""), StringLookup.lookup("", ""), true, 0, null, 1));
        columns.put(StringLookup.lookup("", ""), new nK0.a(StringLookup.lookup("", ""), StringLookup.lookup("", ""), true, 0, null, 1));
        columns.put(StringLookup.lookup("", ""), new nK0.a(StringLookup.lookup("", ""), StringLookup.lookup("", ""), true, 0, null, 1));
        LinkedHashSet foreignKeys = new LinkedHashSet();
        Set indices = new LinkedHashSet();
        indices.add(new nK0.d(StringLookup.lookup("", ""), true,
                ti.d(StringLookup.lookup("", "")), ti.d(StringLookup.lookup("", ""))));
        indices.add(new nK0.d(StringLookup.lookup("", ""), false,
                ti.d(StringLookup.lookup("", "")), ti.d(StringLookup.lookup("", ""))));
        nK0 expected = new nK0(StringLookup.lookup("", ""), columns, foreignKeys, indices);
        nK0 found = nK0.e.a(db, StringLookup.lookup("", ""));
        if (!expected.equals(found)) {
            return new dw0.a(false, StringLookup.lookup("", "") + expected + StringLookup.lookup("", "") + found);
        }
        return new dw0.a(true, null);
    }
}
