package org.videolan.vlc.content;

import java.util.Collections;
import java.util.List;

import androidx.room.RoomDatabase;

import unnamed.VideoDao;

// Room 2.6.1 DAO class of SAFVideoDatabase, written by hand in place of the annotation processor's output
public final class VideoDao_Impl implements VideoDao {
    public static final Companion Companion = new Companion();
    private final RoomDatabase database;

    public VideoDao_Impl(RoomDatabase database) {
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
