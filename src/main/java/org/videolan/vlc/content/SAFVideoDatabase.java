/*
 * Declares a Room database with one DAO and keeps a single process-wide instance of it. Callers
 * use Companion.getDatabase, which builds the database on its first call and stores it through
 * setInstance; later calls return the stored object.
 */
package org.videolan.vlc.content;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import unnamed.StringLookup;
import unnamed.VideoDao;

public abstract class SAFVideoDatabase extends RoomDatabase {
  public static final org.videolan.vlc.content.SAFVideoDatabase.Companion Companion =
      new org.videolan.vlc.content.SAFVideoDatabase.Companion(null);
  /**
   * Volatile so that a thread reading it outside the lock sees a fully published database.
   */
  private static volatile org.videolan.vlc.content.SAFVideoDatabase instance;

  public abstract VideoDao getVideoDao();

  public static final org.videolan.vlc.content.SAFVideoDatabase getInstance() { return
      instance; }

  public static final void setInstance(org.videolan.vlc.content.SAFVideoDatabase database) {
    instance = database; }

  public static final class Companion {
    private Companion() {
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }

    public final org.videolan.vlc.content.SAFVideoDatabase
    getDatabase(Context context) {
      Intrinsics.checkNotNullParameter(context, "context");
      org.videolan.vlc.content.SAFVideoDatabase instance =
          SAFVideoDatabase.getInstance();
      // Double-checked locking: once the database is built, the unlocked read skips the lock. The
      // second read inside the lock stops two threads that both saw null from building two
      // databases.
      if (instance == null) {
        synchronized(this) {
          instance = SAFVideoDatabase.getInstance();
          if (instance == null) {
            // The application context is used so the database does not keep the caller's Activity
            // or Service alive.
            Context applicationContext = context.getApplicationContext();
            Intrinsics.checkNotNullExpressionValue(applicationContext, StringLookup.get("", ""));
            instance =
                                Room
                              .databaseBuilder(applicationContext,
                                               org.videolan.vlc.content.SAFVideoDatabase.class,
                                               StringLookup.get("", ""))
                              .build();
            SAFVideoDatabase.setInstance(instance);
          }
        }
      }
      return instance;
    }
  }
}
