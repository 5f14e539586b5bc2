/*
 * Reads facts about video files in three ways with different timing. getVideoSize runs on the
 * caller's thread and returns null on failure. loadMediaProperties and findSubtitles each start a
 * new thread and deliver their results later. loadMediaProperties builds a label and value row per
 * stream from trackLabel and describe, then adds the rows to a TableLayout on the main thread.
 * findSubtitles lists each video's folder once, compares lower-case base names with the subtitle
 * files there, and hands back a map from path to Boolean.
 */
package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.media.MediaInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import maxplayer.mediaplayer.videoplayer.R;

/**
 * Video facts the lists and the property dialog show: the picture size, the streams of a file, and which
 * videos have a subtitle file beside them.
 */
public class VideoSizeUtil {

    /** Hears which videos have a subtitle file beside them: video path to Boolean. */
    public interface SubtitleListener {
        void onSubtitlesFound(HashMap map);
    }

    /**
     * Checked against the lower-cased extension, so these must stay lower case; a file named
     * Movie.SRT still counts.
     */
    private static final String[] SUBTITLE_EXTENSIONS = {"srt", "ass", "ssa", "vtt", "sub", "smi", "idx"};

    /** Width and height of the video, or null when they can't be read. */
    public static Point getVideoSize(Context context, Uri uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // Failures in setDataSource and parseInt are RuntimeExceptions, caught below, and the
            // method then returns null.
            retriever.setDataSource(context, uri);
            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            if (width != null && height != null) {
                return new Point(Integer.parseInt(width), Integer.parseInt(height));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                // Runs on every exit, the early return included, so the retriever is released each
                // time.
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Reads the streams of the file in the background, adds a row for each to the table (kind and format),
     * then runs onLoaded on the main thread.
     */
    public static void loadMediaProperties(final TableLayout table, final String path, final Runnable onLoaded) {
        final Context context = table.getContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<String[]> rows = new ArrayList<>();
                MediaExtractor extractor = new MediaExtractor();
                try {
                    if (path.contains("://")) {
                        extractor.setDataSource(context, Uri.parse(path), null);
                    } else {
                        extractor.setDataSource(path);
                    }
                    // Rows read before a failure are kept, so a file that fails part way still
                    // shows its first streams.
                    for (int i = 0; i < extractor.getTrackCount(); i++) {
                        MediaFormat format = extractor.getTrackFormat(i);
                        String mime = format.getString(MediaFormat.KEY_MIME);
                        rows.add(new String[]{context.getString(trackLabel(mime)), describe(format, mime)});
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    extractor.release();
                }
                // Views may only be touched on the main thread, so the table is filled there;
                // onLoaded runs even when no row was read.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Rows are appended, not replaced, so a second call for the same table
                        // adds a second set.
                        for (String[] row : rows) {
                            TableRow tableRow = new TableRow(context);
                            TextView label = new TextView(context);
                            label.setText(row[0]);
                            TextView value = new TextView(context);
                            value.setText(row[1]);
                            tableRow.addView(label);
                            tableRow.addView(value);
                            table.addView(tableRow);
                        }
                        if (onLoaded != null) {
                            onLoaded.run();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Examples: video/avc gives property_video, audio/mp4a-latm gives property_audio, text/vtt or
     * application/x-subrip gives property_subtitle, and null or anything else gives
     * property_track.
     */
    private static int trackLabel(String mime) {
        if (mime == null) {
            return R.string.property_track;
        } else if (mime.startsWith("video/")) {
            return R.string.property_video;
        } else if (mime.startsWith("audio/")) {
            return R.string.property_audio;
        } else if (mime.startsWith("text/") || mime.startsWith("application/x-subrip")) {
            return R.string.property_subtitle;
        }
        return R.string.property_track;
    }

    private static String describe(MediaFormat format, String mime) {
        // Appends to the mime type whichever keys the stream has. Example: an audio stream at
        // 44100 Hz with 2 channels and language eng gives "audio/mp4a-latm, 44100 Hz, 2 ch, eng".
        // Locale.ENGLISH keeps the digits ASCII.
        StringBuilder text = new StringBuilder(mime == null ? "" : mime);
        if (format.containsKey(MediaFormat.KEY_WIDTH) && format.containsKey(MediaFormat.KEY_HEIGHT)) {
            text.append(String.format(Locale.ENGLISH, ", %dx%d",
                    format.getInteger(MediaFormat.KEY_WIDTH), format.getInteger(MediaFormat.KEY_HEIGHT)));
        }
        if (format.containsKey(MediaFormat.KEY_SAMPLE_RATE)) {
            text.append(String.format(Locale.ENGLISH, ", %d Hz", format.getInteger(MediaFormat.KEY_SAMPLE_RATE)));
        }
        if (format.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
            text.append(String.format(Locale.ENGLISH, ", %d ch", format.getInteger(MediaFormat.KEY_CHANNEL_COUNT)));
        }
        if (format.containsKey(MediaFormat.KEY_LANGUAGE)) {
            text.append(", ").append(format.getString(MediaFormat.KEY_LANGUAGE));
        }
        return text.toString();
    }

    /**
     * Looks in the background for a subtitle file (same name, a subtitle extension) beside each video and
     * tells the listener, for every video path, whether one is there; on the main thread when notifyOnMain,
     * else on the worker thread.
     */
    public static void findSubtitles(final List<MediaInfo> videos, final SubtitleListener listener,
                                     final boolean notifyOnMain) {
        // Copied on the caller's thread, so later changes to the caller's list don't reach the
        // worker.
        final List<MediaInfo> copy = new ArrayList<>(videos);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final HashMap<String, Boolean> result = new HashMap<>();
                // Caches subtitle base names per folder, so each folder is listed once however
                // many videos it holds.
                HashMap<String, Set<String>> subtitleNames = new HashMap<>();
                for (MediaInfo video : copy) {
                    String path = video == null ? null : video.g();
                    // Null entries and null paths are skipped and get no key in the result, which
                    // differs from a false value.
                    if (path == null) {
                        continue;
                    }
                    File file = new File(path);
                    // For a bare file name getParent is null; HashMap takes the null key and
                    // listSubtitleNames(null) returns an empty set, so the video maps to false.
                    String folder = file.getParent();
                    Set<String> names = subtitleNames.get(folder);
                    if (names == null) {
                        names = listSubtitleNames(file.getParentFile());
                        subtitleNames.put(folder, names);
                    }
                    // Example: Movie.MKV and movie.srt both have base "movie", so the video maps
                    // to true; movie.en.srt has base "movie.en" and does not match.
                    result.put(path, names.contains(baseName(file.getName())));
                }
                // When notifyOnMain is false the listener runs on the worker thread and must not
                // touch views.
                if (notifyOnMain) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSubtitlesFound(result);
                        }
                    });
                } else {
                    listener.onSubtitlesFound(result);
                }
            }
        }).start();
    }

    /** Base names (lower case) of the subtitle files in the folder. */
    private static Set<String> listSubtitleNames(File folder) {
        Set<String> names = new HashSet<>();
        // list() returns null when the folder is missing, unreadable or not a directory, and the
        // set is then empty.
        String[] files = folder == null ? null : folder.list();
        if (files == null) {
            return names;
        }
        for (String name : files) {
            // The last dot splits off the extension, so a.b.srt has extension srt and base a.b;
            // names without a dot are skipped.
            int dot = name.lastIndexOf('.');
            if (dot < 0) {
                continue;
            }
            String extension = name.substring(dot + 1).toLowerCase(Locale.ENGLISH);
            for (String subtitleExtension : SUBTITLE_EXTENSIONS) {
                if (subtitleExtension.equals(extension)) {
                    names.add(baseName(name));
                    break;
                }
            }
        }
        return names;
    }

    private static String baseName(String fileName) {
        int dot = fileName.lastIndexOf('.');
        // A name with no dot is its own base; a name whose only dot comes first, such as .srt, has
        // an empty base.
        return (dot < 0 ? fileName : fileName.substring(0, dot)).toLowerCase(Locale.ENGLISH);
    }
}
