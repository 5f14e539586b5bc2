package unnamed;

import com.google.android.exoplayer2.MediaDataItem;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The videos and songs the system's media scan added since the app started (the new-media notices list them). */
public class MediaPlaylists {

    private static final List<MediaDataItem> newVideos = new CopyOnWriteArrayList<>();
    private static final List<MediaDataItem> newAudios = new CopyOnWriteArrayList<>();

    public static List<MediaDataItem> getNewVideos() {
        return newVideos;
    }

    public static List<MediaDataItem> getNewAudios() {
        return newAudios;
    }
}
