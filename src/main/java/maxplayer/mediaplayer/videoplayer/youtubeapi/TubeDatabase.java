/*
 * Declares the Room database with three DAO accessors and keeps one process-wide instance.
 * Companion.getDatabase builds that instance lazily on first call, using double-checked locking
 * over a volatile field.
 */
package maxplayer.mediaplayer.videoplayer.youtubeapi;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.CacheDao;
import unnamed.FavoriteDao;
import unnamed.HistoryDao;
import unnamed.StringDecoder;

public abstract class TubeDatabase extends RoomDatabase {
    /**
     * volatile lets a reference published inside the lock be seen, fully built, by threads that
     * read it without locking.
     */
    private static volatile TubeDatabase instance;
    public static final TubeDatabase.Companion Companion = new TubeDatabase.Companion(null);

    public static final TubeDatabase getInstance() {
        return instance;
    }

    public static final void setInstance(TubeDatabase database) {
        TubeDatabase.instance = database;
    }

    public abstract CacheDao getCacheDao();

    public abstract FavoriteDao getFavoriteDao();

    public abstract HistoryDao getHistoryDao();

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final TubeDatabase getDatabase(Context context) {
            TubeDatabase database = TubeDatabase.getInstance();
            if (database == null) {
                // Double-checked locking so only one instance is ever built
                synchronized (this) {
                    database = TubeDatabase.getInstance();
                    if (database == null) {
                        // The application context lives as long as the process, so the static
                        // instance never holds on to a shorter-lived context such as an Activity.
                        Context applicationContext = context.getApplicationContext();
                        // Room creates the subclass whose name is this class name plus _Impl,
                        // which is TubeDatabase_Impl. Destructive fallback means a version change
                        // with no migration deletes all stored data.
                        database = Room.databaseBuilder(applicationContext, TubeDatabase.class,
                                StringDecoder.decode("", "")).fallbackToDestructiveMigration().build();
                        TubeDatabase.setInstance(database);
                    }
                }
            }
            return database;
        }

        private Companion() {}
    }
}
