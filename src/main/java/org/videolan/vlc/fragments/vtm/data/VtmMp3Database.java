/*
 * Declares the Room database that owns the MP3 DAO and keeps a single process-wide instance of it.
 * getDatabase builds that instance on first use, using double-checked locking on the companion
 * object, and later calls reuse the stored one. The setter can replace or clear the instance from
 * outside.
 */
package org.videolan.vlc.fragments.vtm.data;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import unnamed.StringLookup;

public abstract class VtmMp3Database extends RoomDatabase {
    /**
     * Volatile so a thread that sees a non-null value also sees the fully built database.
     */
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
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

        public final VtmMp3Database getDatabase(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            VtmMp3Database vtmMp3Database = VtmMp3Database.instance;
            if (vtmMp3Database == null) {
                synchronized (this) {
                    // Read again under the lock, because another thread may have built the
                    // database between the first check and entering this block.
                    vtmMp3Database = VtmMp3Database.instance;
                    if (vtmMp3Database == null) {
                        // Built from the application context so the singleton never keeps an
                        // activity alive.
                        Context applicationContext = context.getApplicationContext();
                        Intrinsics.checkNotNullExpressionValue(applicationContext, StringLookup.lookup("", ""));
                        RoomDatabase built = Room.databaseBuilder(applicationContext, VtmMp3Database.class, StringLookup.lookup("", "")).build();
                        VtmMp3Database.instance = (VtmMp3Database) built;
                        vtmMp3Database = (VtmMp3Database) built;
                    }
                }
            }
            return vtmMp3Database;
        }
    }
}
