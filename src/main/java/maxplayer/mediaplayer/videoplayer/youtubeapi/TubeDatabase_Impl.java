package maxplayer.mediaplayer.videoplayer.youtubeapi;

import androidx.room.InvalidationTracker;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.Bx0;
import maxplayer.mediaplayer.videoplayer.youtubeapi.ChannelDao;
import maxplayer.mediaplayer.videoplayer.youtubeapi.PlaylistDao;
import unnamed.StringDecoder;
import maxplayer.mediaplayer.videoplayer.youtubeapi.VideoDao;
import unnamed.Ws0;
import unnamed.dw0;
import unnamed.gY;
import unnamed.mY;

public final class TubeDatabase_Impl extends TubeDatabase {
    private final gY playlistDao$delegate;

    private final gY videoDao$delegate;

    private final gY channelDao$delegate;

    public TubeDatabase_Impl() {
        playlistDao$delegate = mY.a(() -> createPlaylistDao2(this));
        videoDao$delegate = mY.a(() -> createVideoDao2(this));
        channelDao$delegate = mY.a(() -> createChannelDao2(this));
    }

    private static final VideoDao_Impl createVideoDao2(TubeDatabase_Impl database) {
        return new VideoDao_Impl(database);
    }

    private static final PlaylistDao_Impl createPlaylistDao2(TubeDatabase_Impl database) {
        return new PlaylistDao_Impl(database);
    }

    private static final ChannelDao_Impl createChannelDao2(TubeDatabase_Impl database) {
        return new ChannelDao_Impl(database);
    }

    public static final void callOnCreate(TubeDatabase_Impl database, Bx0 connection) {
        database.K(connection);
    }

    @Override
    public VideoDao getVideoDao() {
        return (VideoDao) videoDao$delegate.getValue();
    }

    @Override
    public ChannelDao getChannelDao() {
        return (ChannelDao) channelDao$delegate.getValue();
    }

    @Override
    public PlaylistDao getPlaylistDao() {
        return (PlaylistDao) playlistDao$delegate.getValue();
    }

    @Override
    public List j(Map autoMigrationSpecs) {
        return new ArrayList<>();
    }

    @Override
    protected dw0 n() {
        return new SchemaCallback(this);
    }

    @Override
    protected InvalidationTracker m() {
        LinkedHashMap shadowTables = new LinkedHashMap<>();
        LinkedHashMap viewTables = new LinkedHashMap<>();
        return new InvalidationTracker(this, shadowTables, viewTables, StringDecoder.decode("", ""),
                StringDecoder.decode("", ""), StringDecoder.decode("", ""));
    }

    @Override
    public Set w() {
        return new LinkedHashSet<>();
    }

    @Override
    protected Map y() {
        Map converters = new LinkedHashMap<>();
        converters.put(Ws0.b(PlaylistDao.class), PlaylistDao_Impl.Companion.getRequiredConverters());
        converters.put(Ws0.b(VideoDao.class), VideoDao_Impl.Companion.getRequiredConverters());
        converters.put(Ws0.b(ChannelDao.class), ChannelDao_Impl.Companion.getRequiredConverters());
        return converters;
    }
}
