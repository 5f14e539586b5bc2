package unnamed;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/** Helpers for the media lists. */
public class MediaListUtils {

    private static final Set<String> audioExtensions = new HashSet<>(Arrays.asList(
            "mp3", "m4a", "aac", "wav", "flac", "ogg", "oga", "opus", "wma", "amr", "mid", "midi", "ape", "mka"));

    /** Whether the file name ends with an audio file's extension. */
    public static boolean isAudioFile(String filePath) {
        if (filePath == null) {
            return false;
        }
        int lastDot = filePath.lastIndexOf('.');
        return lastDot >= 0 && audioExtensions.contains(filePath.substring(lastDot + 1).toLowerCase(Locale.ENGLISH));
    }
}
