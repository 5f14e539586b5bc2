package unnamed;

import android.content.ContentUris;
import android.net.Uri;

/**
 * The MediaStore address of an album's cover art.
 */
public class ArtUrlResolver {
    private static final Uri ALBUM_ART = Uri.parse("content://media/external/audio/albumart");

    public static String resolve(int albumId) {
        return ContentUris.withAppendedId(ALBUM_ART, albumId).toString();
    }
}
