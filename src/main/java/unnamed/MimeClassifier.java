/*
 * Sorts a file name, path, URL or bare extension into the downloader's file kinds by looking up
 * its lowercased extension in fixed sets. It also picks a file suffix for a download. extensionOf
 * cuts any query string and keeps what follows the last dot, and each is* check tests that result
 * against one set. getTypeCode tries the checks one after another, and getSuffix prefers Android's
 * MimeTypeMap over the type code.
 */
package unnamed;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Sorts files by their extension into the downloader's kinds. The is* checks take an extension
 * ("mp4") or a name or path ending in one ("a/b.mp4"). Type codes as the downloader stores them:
 * 2 video, 3 image, 4 audio, 5 apk, 6 zip, 7 text, 100 unknown.
 */
public class MimeClassifier {

    /**
     * Created lazily by the synchronized getInstance.
     */
    private static MimeClassifier instance;

    /**
     * No extension sits in two of these sets, and "apk" is in none, so the order of the checks in
     * getTypeCode never changes its answer.
     */
    private final Set<String> video = new HashSet<>(Arrays.asList("mp4", "m4v", "mkv", "webm", "3gp",
            "3g2", "avi", "mov", "flv", "wmv", "mpg", "mpeg", "ts", "m3u8", "f4v", "rmvb", "vob"));
    private final Set<String> audio = new HashSet<>(Arrays.asList("mp3", "m4a", "aac", "wav", "ogg",
            "oga", "opus", "flac", "wma", "amr", "mid", "midi"));
    private final Set<String> image = new HashSet<>(Arrays.asList("jpg", "jpeg", "png", "gif", "webp",
            "bmp", "heic", "heif"));
    private final Set<String> zip = new HashSet<>(Arrays.asList("zip", "rar", "7z", "gz", "tar"));
    private final Set<String> text = new HashSet<>(Arrays.asList("txt", "pdf", "doc", "docx", "xls",
            "xlsx", "ppt", "pptx", "csv", "epub"));

    public static synchronized MimeClassifier getInstance() {
        if (instance == null) {
            instance = new MimeClassifier();
        }
        return instance;
    }

    private static String extensionOf(String nameOrExt) {
        if (TextUtils.isEmpty(nameOrExt)) {
            return "";
        }
        String s = nameOrExt;
        // The query is cut first, so "v.mp4?x=a.b" gives "mp4" rather than "b".
        int query = s.indexOf('?');
        if (query >= 0) {
            s = s.substring(0, query);
        }
        // Without a dot the whole string is kept, so a bare "MP4" matches as "mp4". A dot only in
        // a folder name, as in "a.b/c", yields "b/c", which matches nothing.
        int dot = s.lastIndexOf('.');
        if (dot >= 0) {
            s = s.substring(dot + 1);
        }
        // Locale.US keeps the lowercasing the same on devices whose locale lowers letters
        // differently.
        return s.toLowerCase(Locale.US);
    }

    public boolean isVideo(String nameOrExt) {
        return video.contains(extensionOf(nameOrExt));
    }

    public boolean isVideoExtension(String ext) {
        return isVideo(ext);
    }

    public boolean isAudio(String nameOrExt) {
        return audio.contains(extensionOf(nameOrExt));
    }

    public boolean isImage(String nameOrExt) {
        return image.contains(extensionOf(nameOrExt));
    }

    public boolean isApk(String nameOrExt) {
        return "apk".equals(extensionOf(nameOrExt));
    }

    public boolean isZip(String nameOrExt) {
        return zip.contains(extensionOf(nameOrExt));
    }

    public boolean isText(String nameOrExt) {
        return text.contains(extensionOf(nameOrExt));
    }

    /**
     * Example: "clip.MKV" gives 2, "setup.apk" gives 5, and "notes" (no dot, and not a known
     * extension) gives 100.
     */
    public int getTypeCode(String fileName) {
        if (isVideo(fileName)) {
            return 2;
        }
        if (isImage(fileName)) {
            return 3;
        }
        if (isAudio(fileName)) {
            return 4;
        }
        if (isApk(fileName)) {
            return 5;
        }
        if (isZip(fileName)) {
            return 6;
        }
        if (isText(fileName)) {
            return 7;
        }
        return 100;
    }

    /**
     * The file suffix (with its dot) for a download: from the mime type when it is known, else the
     * usual one for the media type (".mp4" for video and anything unknown).
     */
    public String getSuffix(int mediaType, String mimeType) {
        // A mime type that MimeTypeMap knows wins over mediaType; an empty or unmapped one falls
        // through to the switch.
        if (!TextUtils.isEmpty(mimeType)) {
            String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
            if (!TextUtils.isEmpty(ext)) {
                return "." + ext;
            }
        }
        switch (mediaType) {
            case 3:
                return ".jpg";
            case 4:
                return ".mp3";
            case 5:
                return ".apk";
            case 6:
                return ".zip";
            case 7:
                return ".txt";
            // Type 2 (video), 100 and any other code get ".mp4".
            default:
                return ".mp4";
        }
    }
}
