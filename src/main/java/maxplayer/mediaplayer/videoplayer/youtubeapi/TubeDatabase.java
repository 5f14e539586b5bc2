package maxplayer.mediaplayer.videoplayer.youtubeapi;

import android.content.Context;

import maxplayer.mediaplayer.videoplayer.youtubeapi.ChannelDao;
import unnamed.Dt;
import maxplayer.mediaplayer.videoplayer.youtubeapi.PlaylistDao;
import unnamed.Rv0;
import unnamed.StringDecoder;
import maxplayer.mediaplayer.videoplayer.youtubeapi.VideoDao;
import unnamed.Xv0;

public abstract class TubeDatabase extends Xv0 {
    private static volatile TubeDatabase instance;
    public static final TubeDatabase.Companion Companion = new TubeDatabase.Companion(null);

    public static final TubeDatabase getInstance() {
        return instance;
    }

    public static final void setInstance(TubeDatabase database) {
        TubeDatabase.instance = database;
    }

    public abstract VideoDao getVideoDao();

    public abstract ChannelDao getChannelDao();

    public abstract PlaylistDao getPlaylistDao();

    public static final class Companion {
        public Companion(Dt marker) {
            this();
        }

        public final TubeDatabase getDatabase(Context context) {
            TubeDatabase database = TubeDatabase.getInstance();
            if (database == null) {
                // Double-checked locking so only one instance is ever built
                synchronized (this) {
                    database = TubeDatabase.getInstance();
                    if (database == null) {
                        Context applicationContext = context.getApplicationContext();
                        database = (TubeDatabase) Rv0.a(applicationContext, TubeDatabase.class,
                                StringDecoder.decode("", "")).e().d();
                        TubeDatabase.setInstance(database);
                    }
                }
            }
            return database;
        }

        private Companion() {}
    }
}
