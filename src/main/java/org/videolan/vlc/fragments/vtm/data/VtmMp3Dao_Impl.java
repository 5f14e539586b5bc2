package org.videolan.vlc.fragments.vtm.data;

import java.util.Collections;
import java.util.List;

import androidx.room.RoomDatabase;

// Room 2.6.1 DAO class of VtmMp3Database, written by hand in place of the annotation processor's output
public final class VtmMp3Dao_Impl implements VtmMp3Dao {
    public static final Companion Companion = new Companion();
    private final RoomDatabase database;

    public VtmMp3Dao_Impl(RoomDatabase database) {
        this.database = database;
    }

    public static final class Companion {
        private Companion() {
        }

        public final List<Class<?>> getRequiredConverters() {
            return Collections.emptyList();
        }
    }
}
