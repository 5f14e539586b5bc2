/*
 * Picks the metadata value to show as a subtitle: the SUBTITLE entry when present, otherwise a key
 * chosen from the media type.
 */
package unnamed;

import com.google.android.gms.cast.MediaMetadata;

public final class CastMetadataKeys {

  public static String resolveSubtitleKey(MediaMetadata metadata) {
    String key = "com.google.android.gms.cast.metadata.SUBTITLE";

    // Fallbacks by type: 1 uses STUDIO, 2 SERIES_TITLE, 3 the first present of ARTIST,
    // ALBUM_ARTIST and COMPOSER, and 4 ARTIST; any other type, or type 3 with none of those keys,
    // keeps SUBTITLE. For example, type 3 with only COMPOSER set returns the composer.
    if (!metadata.containsKey(key)) {
      int type = metadata.getMediaType();
      if (type != 1) {
        if (type == 2) {
          key = "com.google.android.gms.cast.metadata.SERIES_TITLE";
        } else if (type == 3) {
          if (metadata.containsKey("com.google.android.gms.cast.metadata.ARTIST")) {
            key = "com.google.android.gms.cast.metadata.ARTIST";
          } else if (metadata.containsKey("com.google.android.gms.cast.metadata.ALBUM_ARTIST")) {
            key = "com.google.android.gms.cast.metadata.ALBUM_ARTIST";
          } else if (metadata.containsKey("com.google.android.gms.cast.metadata.COMPOSER")) {
            key = "com.google.android.gms.cast.metadata.COMPOSER";
          }
        } else if (type == 4) {
          key = "com.google.android.gms.cast.metadata.ARTIST";
        }
      } else {
        key = "com.google.android.gms.cast.metadata.STUDIO";
      }
    }

    return metadata.getString(key);
  }
}
