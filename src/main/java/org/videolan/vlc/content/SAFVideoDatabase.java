package org.videolan.vlc.content;

import android.content.Context;

import unnamed.BaseDatabase;
import unnamed.ConstructorMarker;
import unnamed.DatabaseFactory;
import unnamed.NullChecks;
import unnamed.StringLookup;
import unnamed.VideoDao;

public abstract class SAFVideoDatabase extends BaseDatabase {
  public static final org.videolan.vlc.content.SAFVideoDatabase.Companion Companion =
      new org.videolan.vlc.content.SAFVideoDatabase.Companion(null);
  private static volatile org.videolan.vlc.content.SAFVideoDatabase instance;

  public abstract VideoDao getVideoDao();

  public static final org.videolan.vlc.content.SAFVideoDatabase getInstance() { return
      instance; }

  public static final void setInstance(org.videolan.vlc.content.SAFVideoDatabase database) {
    instance = database; }

  public static final class Companion {
    private Companion() {
    }

    public Companion(ConstructorMarker marker) {
      this();
    }

    public final org.videolan.vlc.content.SAFVideoDatabase
    getDatabase(Context context) {
      NullChecks.checkParameter(context, "context");
      org.videolan.vlc.content.SAFVideoDatabase instance =
          SAFVideoDatabase.getInstance();
      if (instance == null) {
        synchronized(this) {
          instance = SAFVideoDatabase.getInstance();
          if (instance == null) {
            Context applicationContext = context.getApplicationContext();
            NullChecks.checkValue(applicationContext, StringLookup.get("", ""));
            instance =
                            (org.videolan.vlc.content.SAFVideoDatabase)
                                DatabaseFactory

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
