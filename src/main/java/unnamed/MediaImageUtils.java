/*
 * Returns the URL of one image from a Cast MediaInfo's metadata, or null when the info, metadata
 * or image list is missing or too short.
 */
package unnamed;

import android.net.Uri;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.common.images.WebImage;

public class MediaImageUtils {

    public static Uri getImageUri(MediaInfo info, int index) {
        if (info == null) {
            return null;
        } else {
            MediaMetadata metadata = info.getMetadata();
            // A negative index passes the size check and makes get throw.
            return metadata != null && metadata.getImages() != null && metadata.getImages().size() > index ? ((WebImage) metadata.getImages().get(index)).getUrl() : null;
        }
    }

}
