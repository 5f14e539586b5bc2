/*
 * Static helpers for a media player: they find or register local files in MediaStore, classify
 * paths and URLs by extension, prefix and host, read duration and resolution metadata, write a
 * re-encoded cache copy of a subtitle file, build cast playlists from MediaDataItem queues and
 * step through a queue by shuffled ids. State shared across calls lives in static fields: the
 * video extension set and externalStorageRoot are filled once by the static initializer, the host
 * list on the first isKnownStreamHost call, and the executor on the first savePlaybackState call.
 * Nearly every literal comes from StringDecoder.decode at its point of use. savePlaybackState
 * writes to default shared preferences and then hands the player to releasePlayer on the executor,
 * which resets and releases it and removes a preference key.
 */
package unnamed;

import android.content.ContentValues;
import android.icu.text.CharsetDetector;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Pair;

import androidx.media.MediaInfo;

import com.google.android.exoplayer2.MediaDataItem;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import maxplayer.mediaplayer.videoplayer.R;

import org.videolan.vlc.cast.CastMediaBean;
import org.videolan.vlc.cast.CastMediaBeanList;

public class MediaFiles {

    /**
     * Read only by isVideoFile, which compares the lowercased extension against these entries;
     * findMediaUri relies on that test to choose which MediaStore table to try first.
     */
    private static Set<String> videoExtensions = new HashSet<>();
    /**
     * Stays empty until the first isKnownStreamHost call fills it; emptiness is the only sign that
     * the fill has not happened yet.
     */
    private static List<String> streamHosts = new ArrayList<>();

    /**
     * The broadcast action is a decoded constant and the intent data is the given uri.
     */
    public static void broadcastMediaUri(Context context, Uri uri) {
        context.sendBroadcast(new Intent(
                StringDecoder.decode(
                        "",
                        ""
                ), uri));
    }

    /**
     * Same action as broadcastMediaUri, with the path turned into a file-scheme uri by
     * Uri.fromFile.
     */
    public static void broadcastFilePath(Context context, String absolutePath) {
        context.sendBroadcast(new Intent(
                StringDecoder.decode(
                        "",
                        ""
                ), Uri.fromFile(new File(absolutePath))));
    }

    public static void broadcastFileSafely(final Context context, final String absolutePath) {
        // On the main thread the broadcast is moved onto AsyncTask's shared executor through
        // broadcastFileNow; on any other thread it is sent at once on the calling thread.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    broadcastFileNow(context, absolutePath);
                }
            });
        } else {
            broadcastFilePath(context, absolutePath);
        }
    }

    // Gives every item a shuffled index and returns the first one.
    public static int assignItemIds(ArrayList<MediaDataItem> items) {
        // Precondition: the list must not be empty, or indices[0] below throws
        // ArrayIndexOutOfBoundsException. Example: three items give [0, 1, 2]; if the shuffle
        // yields [2, 0, 1], the items get ids 2, 0 and 1 in list order, and 2 is returned.
        final int size = items.size();
        Integer[] indices = new Integer[size];
        for (int i = 0; i < size; i++) {
            indices[i] = i;
        }
        indices = MiscUtils.shuffleArray(indices);
        int index = 0;
        for (MediaDataItem item : items) {
            // p is the id that getRelativeItemId searches for; that method treats -1 in the first
            // item as "no ids assigned yet".
            item.p = indices[index++];
        }
        return indices[0];
    }

    /**
     * Returns the absolute path of the cache copy, or null when the path is null, the file is
     * missing, the suffix does not match, the cache directory is missing or cannot be made, no
     * charset is detected, or an IOException occurs.
     */
    public static String convertSubtitleFile(String subtitlePath) {
        if (subtitlePath == null) {
            return null;
        }
        final File subFile = new File(subtitlePath);
        if (!subFile.exists()) {
            return null;
        }
        // Only paths whose lowercase form ends with one decoded suffix are converted; every other
        // path gets null.
        if (!subtitlePath.toLowerCase(Locale.ENGLISH).endsWith(StringDecoder.decode("", ""))) {
            return null;
        }
        final File cacheDir = FileUtils.getDiskCacheDir(ApplicationState.getAppContext());
        if (cacheDir != null) {
            if (!cacheDir.exists()) {
                if (!cacheDir.mkdirs()) {
                    return null;
                }
            }
            BufferedWriter out = null;
            BufferedReader in = null;
            BufferedInputStream subIn = null;
            try {
                // The output name comes from a hash of the input path, so converting the same path
                // again overwrites the same cache file.
                String outName = FileUtils.computeShortHash(subtitlePath);
                final File outFile = new File(cacheDir, outName);
                subIn = new BufferedInputStream(new FileInputStream(subFile));
                // CharsetDetector picks the input encoding from the file's bytes; a null reader
                // means none was found, and the early return still runs the finally block that
                // closes subIn.
                Reader reader = new CharsetDetector().getReader(subIn, null);
                if (reader == null) {
                    return null;
                }
                in = new BufferedReader(reader);
                // Output is written in one fixed, decoded charset whatever encoding the input had.
                out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(outFile),
                        StringDecoder.decode(
                                "","")));
                String inString;
                out.write(StringDecoder.decode(
                        "","")
                );
                out.newLine();
                // newLine runs before each readLine, so each input line follows a line break and
                // one extra break follows the last line. Example: input lines "a" and "b" give
                // header, break, break, "a", break, "b", break.
                while (true) {
                    out.newLine();
                    inString = in.readLine();
                    if (inString == null) {
                        break;
                    }
                    // The contains test matches plain text, while replaceAll treats its first
                    // argument as a regular expression; only lines that contain the decoded marker
                    // are rewritten.
                    if (inString.contains(StringDecoder.decode(
                            "",""))) {
                        inString = inString.replaceAll(StringDecoder.decode(
                                "",
                                ""
                        ), StringDecoder.decode(
                                "",""));
                    }
                    out.write(inString);
                }
                // The path is fixed here before the finally block runs; the buffered text reaches
                // the file when out is closed there.
                return outFile.getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // in wraps a reader over the same stream, so closing in afterward reaches subIn a
                // second time.
                FileUtils.closeQuietly(subIn);
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Reached when no cache directory is available or after an IOException was logged.
        return null;
    }

    /**
     * Copies fields one by one; when getDataInfo returns null, n becomes null and o becomes -1.
     */
    public static MediaDataItem toMediaDataItem(MediaInfo mediaInfo) {
        final MediaDataItem dataItem = new MediaDataItem();
        dataItem.i = mediaInfo.i();
        dataItem.k = mediaInfo.h();
        dataItem.j = mediaInfo.getDuration();
        dataItem.l = mediaInfo.getLastPosition();
        dataItem.n = mediaInfo.getDataInfo() == null ? null : mediaInfo.getDataInfo().p;
        dataItem.m = mediaInfo.r;
        dataItem.o = mediaInfo.getDataInfo() == null ? -1 : mediaInfo.getDataInfo().i;
        return dataItem;
    }

    /**
     * Returns a bytes-per-second string in decimal units; zero or negative millis or bytes return
     * decoded constants before the division, so millis is never zero when divided.
     */
    public static String formatRate(long bytes, long millis) {
        if (millis <= 0) {
            return StringDecoder.decode("", "");
        }
        if (bytes <= 0) {
            return StringDecoder.decode("", "");
        }
        // Example: 5,000,000 bytes in 2,000 ms give 2,500,000 B/s, formatted from 2.5; 1,500 bytes
        // in 1,000 ms give 1.5 in the middle branch; 500 bytes in 1,000 ms give the whole number
        // 500.
        final float byteRate = bytes * 1000.0f / millis;
        if (byteRate >= 1000000) {
            return String.format(Locale.US, StringDecoder.decode("", ""), byteRate / 1000.0f / 1000.0f);
        } else if (byteRate >= 1000) {
            return String.format(Locale.US, StringDecoder.decode("", ""), byteRate / 1000.0f);
        } else {
            return String.format(Locale.US, StringDecoder.decode("", ""), (long) byteRate);
        }
    }

    /**
     * Returns null for a null uri, a playlist for a non-empty queue, and otherwise a single item
     * built from the other arguments.
     */
    public static CastMediaResult buildCastMedia(String uri, String title, long resumePos,
                                                 long duration, ArrayList<MediaDataItem> queue, String queueName, boolean defQueueName) {
        if (uri == null) {
            return null;
        }
        final CastMediaResult result = new CastMediaResult();
        if (queue != null && !queue.isEmpty()) { // use the queue
            Logger.log(StringDecoder.decode(
                    "",
                    "") + queue.size());
            final ArrayList<CastMediaBean> castMediaList = new ArrayList<>(queue.size());
            int index = 0, position = 0;
            CastMediaBean item;
            for (MediaDataItem dataItem : queue) {
                // Null items and items whose j (filled from getDuration by toMediaDataItem) is
                // negative are skipped without advancing index, so position counts within
                // castMediaList, not queue. Example: queue [A with j = -1, B, C matching uri]
                // gives list [B, C] and position 1.
                if (dataItem == null || dataItem.j < 0) {
                    continue;
                }
                item = new CastMediaBean();
                item.uri = dataItem.i;
                item.title = dataItem.k;
                item.position = dataItem.j;
                item.artworkUrl = dataItem.m;
                // Only an item whose uri equals the given uri gets l (filled from
                // getLastPosition); when several match, the last one sets position, and when none
                // match, position stays 0.
                item.duration = 0L;
                if (item.uri.equals(uri)) {
                    item.duration = dataItem.l;
                    position = index;
                }
                if (dataItem.n != null) {
                    // Transcoding is flagged only when n.k is true and the item has a non-empty
                    // mime type.
                    item.mimeType = dataItem.n.i;
                    item.setTranscodeRequired(dataItem.n.k
                            && !TextUtils.isEmpty(item.mimeType));
                }
                ++index;
                castMediaList.add(item);
            }
            // The playlist name is the R.string.v8 resource when defQueueName is true, otherwise
            // queueName as passed, even if null.
            result.playlist = new CastMediaBeanList(0, position, castMediaList,
                    defQueueName ? ApplicationState.getAppContext().getString(R.string.v8)
                            : queueName);
        } else { // single media
            Logger.log(StringDecoder.decode(
                    "",""));
            final CastMediaBean item = new CastMediaBean();
            // As in the queue above and in CastService: position carries the stream duration,
            // duration the start position.
            item.uri = uri;
            item.title = title;
            item.position = duration;
            // In single mode the media uri is also used as the artwork url.
            item.artworkUrl = uri;
            item.duration = resumePos;
            result.singleMedia = item;
        }
        return result;
    }

    /**
     * The table matching the extension is tried first. Because queryMediaUri inserts an existing
     * file it cannot find, the second table is used only when the first gives null, that is when
     * the file is missing or the query or insert fails.
     */
    public static Uri findMediaUri(Context context, String filePath) {
        Uri uri;
        if (isVideoFile(filePath)) {
            uri = queryMediaUri(true, context, filePath);
            if (uri == null) {
                uri = queryMediaUri(false, context, filePath);
            }
        } else {
            uri = queryMediaUri(false, context, filePath);
            if (uri == null) {
                uri = queryMediaUri(true, context, filePath);
            }
        }
        return uri;
    }

    /**
     * Looks up the row whose selected column equals filePath in the video or audio table; if there
     * is none and the file exists, inserts a new row and returns its uri.
     */
    private static Uri queryMediaUri(boolean video, Context context, String filePath) {
        Cursor cursor = null;
        try {
            final Uri mediaContentUri = video ?
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI :
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            cursor = context.getContentResolver().query(mediaContentUri,
                    new String[]{StringDecoder.decode(
                            "","")}, StringDecoder.decode(
                            "",""),
                    new String[]{filePath}, null);
            Uri uri;
            if (cursor != null && cursor.moveToFirst()) {
                // The row uri is the table uri with the integer column value appended as a path
                // segment.
                uri = Uri.withAppendedPath(mediaContentUri, "" + cursor
                        .getInt(cursor.getColumnIndexOrThrow(StringDecoder.decode(
                                "","")
                        )));
                cursor.close();
                // Nulling the cursor after closing it keeps the finally block from closing it a
                // second time.
                cursor = null;
                return uri;
            }
            final File file = new File(filePath);
            // A missing file ends the method with null instead of an insert.
            if (file.exists()) { // add the file to the database
                // The mime type is guessed from the file name; when no guess is made, a decoded
                // video or audio default is used according to the table.
                String mimeType = URLConnection.guessContentTypeFromName(filePath);
                if (TextUtils.isEmpty(mimeType)) {
                    mimeType = video ? StringDecoder.decode(
                            "",""
                    ) : StringDecoder.decode(
                            "",""
                    );
                }
                final ContentValues values = new ContentValues();
                values.put(StringDecoder.decode(
                        "",""
                ), file.getName());
                values.put(StringDecoder.decode(
                        "",""
                ), mimeType);
                // The third value is Environment.DIRECTORY_MOVIES for the video table and
                // Environment.DIRECTORY_MUSIC for the audio table.
                values.put(StringDecoder.decode(
                        "",""
                ), video ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_MUSIC);
                // insert can itself return null, which is passed on unchanged.
                uri = context.getContentResolver().insert(mediaContentUri, values);
                return uri;
            }
        } catch (Exception e) {
            // Any failure, including getColumnIndexOrThrow not finding its column, is logged and
            // gives null after the cursor is closed.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Null gives an empty string; four decoded codes map to decoded names; any other value goes
     * through Locale's display language in the default locale, and if that throws the input is
     * returned unchanged.
     */
    public static String languageName(String language) {
        if (language == null) {
            return "";
        }
        if (StringDecoder.decode(
                "","")
                .equals(language)) {
            language = StringDecoder.decode(
                    "","");
        } else if (StringDecoder.decode(
                "","")
                .equals(language)) {
            language = StringDecoder.decode(
                    "","");
        } else if (StringDecoder.decode(
                "","")
                .equals(language)) {
            language = StringDecoder.decode(
                    "","");
        } else if (StringDecoder.decode(
                "","")
                .equals(language)) {
            language = StringDecoder.decode(
                    "","");
        } else {
            try {
                language = new Locale(language).getDisplayLanguage();
            } catch (Exception ignored) {
            }
        }
        return language;
    }

    /**
     * Falls back in order from title to aggregateTitle to albumArtist, taking the first whose
     * cleaned form is non-empty, and returns defTitle when all three clean to empty.
     */
    public static String chooseTitle(final String title, final String aggregateTitle,
                                     final String albumArtist, final String defTitle) {
        String temp = StringCleaner.clean(title);
        if (TextUtils.isEmpty(temp)) {
            temp = StringCleaner.clean(aggregateTitle);
            if (TextUtils.isEmpty(temp)) {
                temp = StringCleaner.clean(albumArtist);
                if (TextUtils.isEmpty(temp)) {
                    return defTitle;
                }
            }
        }
        // Normalization runs only on the chosen value; if it yields null or an empty string,
        // defTitle is returned instead of trying the next fallback.
        return (temp = StringCleaner.normalize(temp)) == null || temp.equals("") ? defTitle : temp;
    }

    /**
     * Returns the id of the item notify steps away from the item whose id equals current.
     * Precondition: queue must not be empty, since queue.get(position) would then throw.
     */
    public static int getRelativeItemId(ArrayList<MediaDataItem> queue, int current, int notify) {
        // Ids are assigned lazily, and only the first item is checked for the -1 marker.
        if (!queue.isEmpty() && queue.get(0).p == -1) {
            assignItemIds(queue);
        }
        // When no id equals current, the loop ends with position equal to queue.size().
        int position = 0;
        for (MediaDataItem item : queue) {
            if (item.p == current) {
                break;
            }
            ++position;
        }
        position += notify;
        // Only one wrap is applied, so any overshoot goes to 0 and any undershoot to the last
        // item. Example with four items: position 3 plus 1 gives 0, position 0 minus 1 gives 3,
        // position 1 plus 5 gives 6 and so 0.
        if (position >= queue.size()) {
            position = 0;
        } else if (position < 0) {
            position = queue.size() - 1;
        }
        int targetId = queue.get(position).p;
        // A negative id, such as -1 on an item that never got one, is returned as 0.
        if (targetId < 0) {
            targetId = 0;
        }
        return targetId;
    }

    /**
     * Checks the path itself and at most four of its ancestors for the marker file.
     */
    public static boolean isInMediaFolder(String filePath) {
        return hasMarkerInParents(filePath, 5);
    }

    /**
     * Each call checks one path, then cuts it at the last decoded separator and recurses with
     * level minus 1. It stops when level reaches 0, at externalStorageRoot, or when the separator
     * is missing or first in the path, so the top path segment is never examined.
     */
    private static boolean hasMarkerInParents(String filePath, int level) {
        if (level != 0 && filePath != null) {
            final File parentFile = new File(filePath);
            // The marker is looked for only inside directories; a file path skips this check and
            // goes straight on to its parent.
            if (parentFile.isDirectory()) {
                final File markerFile = new File(parentFile,
                        StringDecoder.decode(
                                "",""));
                if (markerFile.exists()) {
                    return true;
                }
            }
            // externalStorageRoot itself is checked for the marker above, but the search never
            // goes above it.
            if (!filePath.equals(externalStorageRoot)) {
                final int slashPos =
                        filePath.lastIndexOf(StringDecoder.decode(
                                "",""));
                if (slashPos > 0) {
                    return hasMarkerInParents(filePath.substring(0, slashPos), level - 1);
                }
            }
        }
        return false;
    }

    /**
     * Null-safe test for a decoded substring anywhere in the path.
     */
    public static boolean containsTag(String filePath) {
        return filePath != null && filePath.contains(StringDecoder.decode(
                "",
                ""
        ));
    }

    /**
     * Takes the text after the last dot and lowercases it; a null path or a path with no dot gives
     * false.
     */
    public static boolean hasSupportedExtension(String filePath) {
        if (filePath == null) {
            return false;
        }
        int lastDot = filePath.lastIndexOf('.');
        if (lastDot >= 0) {
            final String ext = filePath.substring(lastDot + 1);
            // This is a substring test on one decoded string, not a set lookup as in isVideoFile,
            // so an extension matches if it appears anywhere in that string.
            return StringDecoder.decode("", "").contains(ext.toLowerCase(Locale.ENGLISH));
        }
        return false;
    }

    /**
     * For types 2 and 3 any non-null URL passes unless it starts with one of three decoded
     * prefixes; every other type needs one of three decoded prefixes and also a supported
     * extension. A null URL always gives false.
     */
    public static boolean isSupportedForType(byte type, String mediaUrl) {
        if ((type == 2 || type == 3)) {
            return mediaUrl != null && (!mediaUrl.startsWith(
                    StringDecoder.decode(
                            "","")) &&
                    !mediaUrl.startsWith(
                            StringDecoder.decode(
                                    "","")) &&
                    !mediaUrl.startsWith(
                            StringDecoder.decode(
                                    "","")));
        } else {
            return mediaUrl != null && (mediaUrl.startsWith(
                    StringDecoder.decode(
                            "","")) ||
                    mediaUrl.startsWith(
                            StringDecoder.decode(
                                    "","")) ||
                    mediaUrl.startsWith(
                            StringDecoder.decode(
                                    "",""))) &&
                    MediaFiles.hasSupportedExtension(mediaUrl);
        }
    }

    public static boolean startsWithMarker(String pathLow) {
        // The argument is lowercased here, so callers may pass mixed case; a null argument throws
        // NullPointerException.
        pathLow = pathLow.toLowerCase(Locale.ENGLISH);
        return pathLow.startsWith(StringDecoder.decode(
                "",""));
    }

    /** A web link (http or https) the player can stream and the app can download. */
    public static boolean isDownloadableUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String lower = url.toLowerCase(Locale.ENGLISH);
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    /**
     * Returns true when the URL passes AppUtils2.isValidUrl and its host contains any entry of
     * streamHosts.
     */
    public static boolean isKnownStreamHost(final String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        } else if (!AppUtils2.isValidUrl(url)) {
            return false;
        }
        // The first call fills the list with 20 decoded host entries; later calls reuse them.
        if (streamHosts.isEmpty()) {
            streamHosts.add(StringDecoder.decode(
                    "",
                    ""
            ));
            streamHosts.add(StringDecoder.decode(
                    "",
                    ""
            ));
            streamHosts.add(StringDecoder.decode(
                    "",
                    ""
            ));
            streamHosts.add(StringDecoder.decode(
                    "",
                    ""
            ));
            streamHosts.add(StringDecoder.decode(
                    "",
                    ""
            ));
            streamHosts.add(StringDecoder.decode(
                    "",
                    ""
            ));
            streamHosts.add(StringDecoder.decode(
                    "",
                    ""
            ));
            streamHosts.add(StringDecoder.decode(
                    "",
                    ""
            ));
            streamHosts.add(StringDecoder.decode(
                    "",
                    ""
            ));
            streamHosts.add(StringDecoder.decode(
                    "",
                    ""
            ));
            streamHosts.add(StringDecoder.decode(
                    "",
                    ""
            ));
            streamHosts.add(StringDecoder.decode(
                    "",
                    ""
            ));
            streamHosts.add(StringDecoder.decode(
                    "",
                    ""
            ));
            streamHosts.add(StringDecoder.decode(
                    "",
                    ""
            ));
            streamHosts.add(StringDecoder.decode(
                    "",
                    ""
            ));
            streamHosts.add(StringDecoder.decode(
                    "",
                    ""
            ));
            streamHosts.add(StringDecoder.decode(
                    "",
                    ""
            ));
            streamHosts.add(StringDecoder.decode(
                    "",
                    ""
            ));
            streamHosts.add(StringDecoder.decode(
                    "",
                    ""
            ));
            streamHosts.add(StringDecoder.decode(
                    "",
                    ""
            ));
        }
        try {
            final URI uri = new URI(url);
            // A URI with no authority has a null host and gives false; because the match is a
            // substring test on the host, subdomains of a listed entry also match.
            final String host = uri.getHost();
            if (!TextUtils.isEmpty(host)) {
                for (String s : streamHosts) {
                    if (host.contains(s)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            // A URL that java.net.URI cannot parse is logged and gives false.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Takes the text after the last dot, lowercases it and looks it up in videoExtensions; a null
     * path or a path without a dot gives false.
     */
    public static boolean isVideoFile(String filePath) {
        if (filePath == null) {
            return false;
        }
        int lastDot = filePath.lastIndexOf('.');
        if (lastDot >= 0) {
            final String ext = filePath.substring(lastDot + 1);
            return videoExtensions.contains(ext.toLowerCase(Locale.ENGLISH));
        }
        return false;
    }

    /**
     * Runs on the executor thread started by savePlaybackState: reset only when playback finished,
     * release every time, then remove one decoded preference key.
     */
    private static void releasePlayer(boolean isFinished, PlaybackPlayer playbackPlayer) {
        if (isFinished) {
            playbackPlayer.reset();
        }
        playbackPlayer.release();
        PreferenceManager.getDefaultSharedPreferences(ApplicationState.getAppContext())
                .edit()
                .remove(StringDecoder.decode(
                        "",""))
                .apply();
    }

    /**
     * Called from broadcastFileSafely's AsyncTask runnable, so the broadcast is sent off the main
     * thread.
     */
    private static void broadcastFileNow(Context context, String absolutePath) {
        broadcastFilePath(context, absolutePath);
    }

    /**
     * Returns the METADATA_KEY_DURATION value in milliseconds, or -1 when the key is missing, the
     * value does not parse, or any step throws.
     */
    public static long readDuration(String filePath) {
        long duration = -1;
        MediaMetadataRetriever retriever = null;
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(filePath);
            String time = retriever.extractMetadata(
                    MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (time != null) {
                duration = Long.parseLong(time);
            }
        } catch (Exception ignored) {
        } finally {
            // The retriever is released in every case, including when setDataSource throws.
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return duration;
    }

    /**
     * Returns null unless both width and height are present; the decoded pattern receives width
     * first, then height.
     */
    public static String readResolution(String filePath) {
        String resolution = null;
        MediaMetadataRetriever retriever = null;
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(filePath);
            String w = retriever.extractMetadata(
                    MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String h = retriever.extractMetadata(
                    MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            if (w != null && h != null) {
                resolution = String.format(Locale.ENGLISH,
                        StringDecoder.decode(
                                "",""), w, h);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return resolution;
    }

    // Splits a path from its query part; without a query the path is returned unchanged.
    public static Pair<String, HashMap<String, String>> parseQueryParams(final String pathLow) {
        String filePath = pathLow;
        HashMap<String, String> queryParams = null;
        if (pathLow != null) {
            // String.split treats each decoded separator as a regular expression. The first part
            // becomes the path and every later non-empty part is read as a list of name-value
            // pairs.
            String[] urlParts = pathLow.split(StringDecoder.decode(
                    "",""));
            if (urlParts.length > 1) {
                filePath = urlParts[0];
                queryParams = new HashMap<>(urlParts.length - 1);
                for (int ii = 1; ii < urlParts.length; ++ii) {
                    String pair = urlParts[ii];
                    if (!TextUtils.isEmpty(pair)) {
                        String[] param = pair.split(StringDecoder.decode(
                                "",""));
                        for (String p : param) {
                            String[] name = p.split(StringDecoder.decode(
                                    "",""), 2);
                            // A pair without the third separator is dropped; the limit of 2 keeps
                            // any further separators in the value; only the value is URL-decoded;
                            // a later repeated name overwrites the earlier value.
                            if (name.length == 2) {
                                queryParams.put(name[0], URLDecoder.decode(name[1]));
                            }
                        }
                    }
                }
            }
        }
        // The map is null, not empty, when the input is null or has no query part, so callers must
        // check for null.
        return new Pair<>(filePath, queryParams);
    }

    /**
     * Stores the media URL and this process id in default shared preferences, then releases the
     * player on a background thread.
     */
    public static void savePlaybackState(PlaybackPlayer playbackPlayer, String mediaUrl,
                                         boolean endOfMedia) {
        // Both preference writes are skipped for a null URL, but the player is still released
        // below.
        if (mediaUrl != null) {
            PreferenceManager.getDefaultSharedPreferences(ApplicationState.getAppContext())
                    .edit()
                    .putString(StringDecoder.decode(
                            "",""), mediaUrl)
                    .apply();
            PreferenceManager.getDefaultSharedPreferences(ApplicationState.getAppContext())
                    .edit()
                    .putInt(StringDecoder.decode(
                            "",""), android.os.Process.myPid())
                    .apply();
        }
        // The executor is created lazily as a cached thread pool and reused on later calls.
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        // releasePlayer runs asynchronously, so the player may still be active when this method
        // returns; the caller should not use playbackPlayer afterward.
        executor.execute(() -> {
            releasePlayer(endOfMedia, playbackPlayer);
        });
    }

    /**
     * Assigned once in the static block; hasMarkerInParents compares paths to it by string
     * equality to stop its upward search.
     */
    public static final String externalStorageRoot;

    static {
        // Static initializers run in text order, so videoExtensions, declared above, is already a
        // set here; 25 entries are added and the set merges any duplicates.
        videoExtensions.add(StringDecoder.decode(
                "",""));
        videoExtensions.add(StringDecoder.decode(
                "",""));
        videoExtensions.add(StringDecoder.decode(
                "",""));
        videoExtensions.add(StringDecoder.decode(
                "",""));
        videoExtensions.add(StringDecoder.decode(
                "",""));
        videoExtensions.add(StringDecoder.decode(
                "",""));
        videoExtensions.add(StringDecoder.decode(
                "",""));
        videoExtensions.add(StringDecoder.decode(
                "",""));
        videoExtensions.add(StringDecoder.decode(
                "",""));
        videoExtensions.add(StringDecoder.decode(
                "",""));
        videoExtensions.add(StringDecoder.decode(
                "",""));
        videoExtensions.add(StringDecoder.decode(
                "",""));
        videoExtensions.add(StringDecoder.decode(
                "",""));
        videoExtensions.add(StringDecoder.decode(
                "",""));
        videoExtensions.add(StringDecoder.decode(
                "",""));
        videoExtensions.add(StringDecoder.decode(
                "",""));
        videoExtensions.add(StringDecoder.decode(
                "",""));
        videoExtensions.add(StringDecoder.decode(
                "",""));
        videoExtensions.add(StringDecoder.decode(
                "",""));
        videoExtensions.add(StringDecoder.decode(
                "",""));
        videoExtensions.add(StringDecoder.decode(
                "",""));
        videoExtensions.add(StringDecoder.decode(
                "",""));
        videoExtensions.add(StringDecoder.decode(
                "",""));
        videoExtensions.add(StringDecoder.decode(
                "",""));
        videoExtensions.add(StringDecoder.decode(
                "",""));
        // Taken once at class load from Environment.getExternalStorageDirectory as an absolute
        // path.
        externalStorageRoot =
                Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * Declared after the static block, so its null initializer runs after the block, which leaves
     * it untouched; savePlaybackState creates it on first use.
     */
    private static Executor executor = null;
}
