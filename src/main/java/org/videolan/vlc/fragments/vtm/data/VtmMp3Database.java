package org.videolan.vlc.fragments.vtm.data;

import android.content.Context;

import unnamed.CU;
import unnamed.Dt;
import unnamed.Rv0;
import unnamed.Xv0;
import unnamed.StringLookup;

public abstract class VtmMp3Database extends Xv0 {
    private static volatile VtmMp3Database instance;
    public static final Companion Companion = new Companion(null);

    public static final VtmMp3Database getInstance() {
        return instance;
    }

    public static final void setInstance(VtmMp3Database database) {
        instance = database;
    }

    public abstract VtmMp3Dao getMp3Dao();

    public static final class Companion {
        public Companion(Dt marker) {
            this();
        }

        private Companion() {
        }

        public final VtmMp3Database getDatabase(Context context) {
            CU.f(context, "context");
            VtmMp3Database vtmMp3Database = VtmMp3Database.instance;
            if (vtmMp3Database == null) {
                synchronized (this) {
                    vtmMp3Database = VtmMp3Database.instance;
                    if (vtmMp3Database == null) {
                        Context applicationContext = context.getApplicationContext();
                        CU.e(applicationContext, StringLookup.lookup("", ""));
                        Xv0 built = Rv0.a(applicationContext, VtmMp3Database.class, StringLookup.lookup("", "")).d();
                        VtmMp3Database.instance = (VtmMp3Database) built;
                        vtmMp3Database = (VtmMp3Database) built;
                    }
                }
            }
            return vtmMp3Database;
        }
    }
}
