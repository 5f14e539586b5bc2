/*
 * Downloads an HLS playlist over HTTP and turns it into a list of HlsStream objects, one per
 * usable rendition. parseM3u8Playlist reads the top-level playlist and puts segments listed
 * directly in it into one stream. Each variant tagged #EXT-X-STREAM-INF, and the first audio
 * rendition, is fetched through parseMediaPlaylist into its own stream, and AES-128 key tags
 * trigger a key download through fetchKeyHex. Both passes share appendSegment and resolveUrl to
 * record segment URIs and a base URL for relative ones. The static liveBaseUrl carries state
 * between calls: after a live playlist is seen, later longer URLs that mostly match its prefix are
 * skipped without any request.
 */
package unnamed;

import okhttp3.Request;
import okhttp3.Response;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class M3u8Parser {
    /**
     * Sent as Accept-Language on both kinds of playlist request, but only while non-empty and
     * while NetworkUtils2.isEnabled accepts acceptLanguageGate for the given context; key
     * downloads never carry it.
     */
    public static String acceptLanguage;
    public static String acceptLanguageGate;
    // Prefix of the last URL recognised as a live playlist
    private static String liveBaseUrl;

    /**
     * Returns two lowercase hex digits, high nibble first; the masks keep a negative byte's sign
     * bits out, so (byte) -1 gives "ff".
     */
    private static String byteToHexChars(byte b) {
        char[] chars = {Character.forDigit((b >> 4) & 15, 16), Character.forDigit(b & 15, 16)};
        return new String(chars);
    }

    /**
     * Concatenates the per-byte hex pairs, so a 16-byte key gives a 32-character string and an
     * empty array gives an empty string.
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(byteToHexChars(b));
        }
        return sb.toString();
    }

    /**
     * Downloads the key with the shared client and no extra headers and returns its bytes as hex.
     * A non-2xx status or any exception yields an empty string, which the callers store as the key
     * without further checks.
     */
    private static String fetchKeyHex(String keyUrl) {
        try {
            Request request = new Request.Builder().url(keyUrl).build();
            Response response = HttpClient.getClient().newCall(request).execute();
            if (response.isSuccessful()) {
                return bytesToHex(response.body().bytes());
            }
            response.close();
            return "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Starts from the first stream and replaces it only with a later one that has segments and
     * strictly higher quality, so a segment-less first entry can still win. Null or empty input
     * gives null. Example: qualities 720, 1080 with 0 segments, then 480, keeps 720.
     */
    public static HlsStream pickBestSegment(ArrayList<HlsStream> arr) {
        HlsStream bestStream = null;
        if (arr != null) {
            Iterator<HlsStream> it = arr.iterator();
            while (it.hasNext()) {
                HlsStream next = it.next();
                if (bestStream == null) {
                    bestStream = next;
                } else if (next.getSegmentCount() > 0 && next.getQuality() > bestStream.getQuality()) {
                    bestStream = next;
                }
            }
        }
        return bestStream;
    }

    /**
     * Any URL starting with "http" passes through unchanged; a leading slash joins it to rootUrl
     * and anything else to rootUrlPre. Example: "/x.ts" with rootUrl R gives "R/x.ts", while
     * "x.ts" with rootUrlPre D/ gives "D/x.ts".
     */
    public static String resolveUrl(String url, String rootUrl, String rootUrlPre) {
        String fullUrl;
        if (url.startsWith("http")) {
            fullUrl = url;
        } else if (url.startsWith("/")) {
            fullUrl = rootUrl + url;
        } else {
            fullUrl = rootUrlPre + url;
        }
        return fullUrl;
    }

    /**
     * Reads a rendition height from a stream info line. A leading number inside NAME="..." is
     * tried first, and 1080 is the fallback when nothing yields a value. Example: NAME="720p"
     * gives 720.
     */
    private static int parseResolutionHeight(String streamInf) {
        int height = 0;
        try {
            String nameRegex = "NAME=\"(\\d+)";
            Pattern namePattern = Pattern.compile(nameRegex);
            Matcher nameMatcher = namePattern.matcher(streamInf);
            if (nameMatcher.find()) {
                try {
                    height = Integer.parseInt(nameMatcher.group(1));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // NAME values under 120 are not taken as a height, so RESOLUTION=WxH may replace them
            // with its second number. Example: NAME="64k" with RESOLUTION=1280x720 gives 720.
            if (height < 120) {
                String resolutionRegex = "RESOLUTION=(\\d+)x(\\d+)";
                Pattern resolutionPattern = Pattern.compile(resolutionRegex);
                Matcher resolutionMatcher = resolutionPattern.matcher(streamInf);
                if (resolutionMatcher.find()) {
                    height = VideoItem.toInt(resolutionMatcher.group(2));
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        if (height == 0) {
            return 1080;
        }
        return height;
    }

    /**
     * Sends no Referer, User-Agent or Origin headers, and leaves useSoTimeout false.
     */
    public static ArrayList<HlsStream> parseM3u8(Context context, int defaultQuality, String url, ArrayList<VideoItem> existingVideos) {
        return parseM3u8WithHeaders(context, defaultQuality, url, existingVideos, "", "", "");
    }

    /**
     * With useSoTimeout false, the regular client is used on API level 29 and above.
     */
    public static ArrayList<HlsStream> parseM3u8WithHeaders(Context context, int defaultQuality, String url, ArrayList<VideoItem> existingVideos, String referer, String userAgent, String origin) {
        return parseM3u8Playlist(context, defaultQuality, url, existingVideos, referer, userAgent, false, origin);
    }

    /**
     * existingVideos lists heights that are already known, and variants whose parsed height
     * matches one of them are not fetched. defaultQuality becomes the quality of the stream that
     * collects segments listed directly in this playlist. Every failure path returns the list
     * built so far, and an empty list is possible.
     */
    public static ArrayList<HlsStream> parseM3u8Playlist(Context context, int defaultQuality, String url, ArrayList<VideoItem> existingVideos, String referer, String userAgent, boolean useSoTimeout, String origin) {
        ArrayList<HlsStream> resultList = new ArrayList<>();
        if (TextUtils.isEmpty(url)) {
            return resultList;
        }
        // Skip URLs that mostly match the last known live playlist
        if (!TextUtils.isEmpty(liveBaseUrl) && url.length() > liveBaseUrl.length()) {
            int diffCount = 0;
            for (int i = 0; i < liveBaseUrl.length(); i++) {
                if (liveBaseUrl.charAt(i) != url.charAt(i)) {
                    diffCount++;
                }
            }
            // Counts differing characters within the stored prefix length; fewer than a third
            // treats the URL as the same live stream. Example: with a 30-character prefix, 9
            // differences skip the URL (9 < 10) and 10 let it through.
            if (diffCount < liveBaseUrl.length() / 3) {
                return resultList;
            }
        }
        // Holds segments listed directly in this playlist; it is appended last, and only if it
        // ends up with segments.
        HlsStream segmentStream = new HlsStream();
        segmentStream.setQuality(defaultQuality);
        boolean useMaster = false;
        String videoKey = "";
        String ivString = "";
        try {
            Request.Builder builder = new Request.Builder();
            builder.url(url);
            if (!TextUtils.isEmpty(referer)) {
                builder.addHeader("Referer", referer);
            }
            if (!TextUtils.isEmpty(userAgent)) {
                builder.addHeader("User-Agent", userAgent);
            }
            if (!TextUtils.isEmpty(origin)) {
                builder.addHeader("Origin", origin);
            }
            if (!TextUtils.isEmpty(acceptLanguage) && NetworkUtils2.isEnabled(context, acceptLanguageGate)) {
                builder.addHeader("Accept-Language", acceptLanguage);
            }
            if (url.contains("master.txt")) {
                builder.addHeader("Accept", "*/*");
                useMaster = true;
            }
            Request request = builder.build();
            // The compat client is used when useSoTimeout is set or when the API level is below
            // 29.
            Response response = (!useSoTimeout && Build.VERSION.SDK_INT >= 29
                    ? HttpClient.getClient().newCall(request)
                    : HttpClient.getCompatClient().newCall(request)).execute();
            if (response.isSuccessful()) {
                try {
                    String contentLength = response.header("Content-Length");
                    // A body declared larger than 3 MiB (3145728 bytes) is refused with an empty
                    // list; a missing or unparsable Content-Length lets the body be read anyway.
                    if (contentLength != null && Long.parseLong(contentLength) > 3145728L) {
                        response.close();
                        return resultList;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Relative URIs resolve against the final request URL, which reflects any
                    // redirects OkHttp followed.
                    String responseUrl = response.request().url().toString();
                    String fullBaseUrl = VideoInfoFactory.normalizeUrl(responseUrl);
                    int qPos = responseUrl.indexOf('?');
                    // baseUrl keeps everything up to and including the last slash before any query
                    // string, so plain relative names land in the playlist's directory.
                    // fullBaseUrl from VideoInfoFactory.normalizeUrl is the base for paths that
                    // start with a slash.
                    int slashPos = qPos > 0 ? responseUrl.substring(0, qPos).lastIndexOf('/') : responseUrl.lastIndexOf('/');
                    String baseUrl = responseUrl.substring(0, slashPos + 1);
                    String bodyString = response.body().string();
                    BufferedReader reader = new BufferedReader(new StringReader(bodyString));
                    String firstLine = reader.readLine();
                    // A first line other than #EXTM3U, compared case-insensitively, means the body
                    // is not a playlist.
                    if (TextUtils.isEmpty(firstLine) || !firstLine.equalsIgnoreCase("#EXTM3U")) {
                        return resultList;
                    }
                    // A media playlist without an end tag is a live stream
                    if (bodyString.contains("#EXTINF:") && !bodyString.contains("#EXT-X-ENDLIST")) {
                        // Stores the URL up to its last slash, so the prefix check at the start of
                        // later calls can skip near-identical URLs.
                        liveBaseUrl = url.substring(0, url.lastIndexOf('/'));
                        return resultList;
                    }
                    String currentLine;
                    String mediaUrl = "";
                    boolean audioAdded = false;
                    while ((currentLine = reader.readLine()) != null) {
                        // substring(16, length - 1) drops the 15-character tag, the opening quote
                        // and the final quote; appendSegment then adds this init URI before each
                        // later plain segment.
                        if (currentLine.startsWith("#EXT-X-MAP:URI=")) {
                            mediaUrl = currentLine.substring(16, currentLine.length() - 1);
                        } else if (currentLine.startsWith("#EXTINF")) {
                            // The line after #EXTINF is either the segment URI or a byte-range
                            // tag. For a byte range, the line after it is read, and only an
                            // absolute URI is recorded, which also ends the scan, so only that one
                            // segment is kept.
                            String line2 = reader.readLine();
                            if (appendSegment(mediaUrl, line2, fullBaseUrl, baseUrl, segmentStream)) {
                                String nextLine = reader.readLine();
                                if (nextLine.startsWith("http")) {
                                    segmentStream.addSegment(nextLine);
                                    break;
                                }
                            }
                        } else if (currentLine.startsWith("#EXT-X-STREAM-INF")) {
                            // Each variant gets its own stream whose quality is its height, and
                            // the stream is kept only if it yields segments. A skipped variant's
                            // URI line stays unread here; the main loop meets it next, matches no
                            // tag and ignores it.
                            int height = parseResolutionHeight(currentLine);
                            Iterator<VideoItem> iterator = existingVideos.iterator();
                            boolean found = false;
                            while (iterator.hasNext()) {
                                VideoItem video = iterator.next();
                                if (video.getHeight() == height) {
                                    found = true;
                                    break;
                                }
                            }
                            if (!found) {
                                HlsStream newStream = new HlsStream();
                                newStream.setQuality(height);
                                String streamUrl = reader.readLine();
                                String streamUrl2 = resolveUrl(streamUrl, fullBaseUrl, baseUrl);
                                parseMediaPlaylist(context, streamUrl2, newStream, referer, userAgent, useSoTimeout, origin, useMaster);
                                if (newStream.getSegmentCount() > 0) {
                                    resultList.add(newStream);
                                }
                            }
                        } else if (currentLine.startsWith("#EXT-X-KEY")) {
                            CrashReporter.getInstance().log(context, "parse encrypt m3u8 = " + url);
                            // Group 1 is the method, group 2 the quoted key URI and group 3 an
                            // optional IV attribute. A key tag without a quoted URI does not match
                            // and is ignored, and METHOD=NONE leaves earlier key state as it was.
                            Pattern keyPattern = Pattern.compile("#EXT-X-KEY:METHOD=(.*?),\\s*URI=\"(.*?)\"(,\\s*IV=.*)?");
                            Matcher keyMatcher = keyPattern.matcher(currentLine);
                            if (keyMatcher.find()) {
                                String method = keyMatcher.group(1);
                                if (method == null || !method.equals("NONE")) {
                                    if (method != null && method.equals("AES-128")) {
                                        String keyUri = keyMatcher.group(2);
                                        if (keyUri != null && keyUri.length() > 0) {
                                            String fullKeyUrl = resolveUrl(keyUri, fullBaseUrl, baseUrl);
                                            // Each AES-128 tag overwrites the key, so the last one
                                            // seen applies to the whole direct-segment stream.
                                            videoKey = fetchKeyHex(fullKeyUrl);
                                        }
                                        String ivPart = keyMatcher.group(3);
                                        if (ivPart != null && ivPart.length() > 0) {
                                            // The IV is everything after "IV=" in the trailing
                                            // group, which includes any attributes that follow it
                                            // on the line.
                                            int ivPos = ivPart.indexOf("IV=") + "IV=".length();
                                            ivString = ivPart.substring(ivPos);
                                        }
                                    } else {
                                        // Unsupported encryption method
                                        return resultList;
                                    }
                                }
                            }
                        } else if (currentLine.equals("#EXT-X-DISCONTINUITY")) {
                            // Discontinuities are only counted; they are not tied to segment
                            // positions.
                            segmentStream.setDiscontinuityCount(segmentStream.getDiscontinuityCount() + 1);
                        } else if (currentLine.startsWith("#EXT-X-MEDIA:TYPE=AUDIO") && !audioAdded) {
                            // Only the first audio rendition that yields segments is kept, with
                            // quality 10. uriPos is above 0 whenever the attribute exists, because
                            // the tag prefix comes before it.
                            int uriPos = currentLine.indexOf("URI=\"");
                            if (uriPos > 0) {
                                int startPos = uriPos + "URI=\"".length();
                                int endPos = currentLine.indexOf("\"", startPos);
                                String audioUrl = currentLine.substring(startPos, endPos);
                                String resolvedAudioUrl = resolveUrl(audioUrl, fullBaseUrl, baseUrl);
                                HlsStream audioStream = new HlsStream();
                                audioStream.setQuality(10);
                                parseMediaPlaylist(context, resolvedAudioUrl, audioStream, referer, userAgent, useSoTimeout, origin, useMaster);
                                if (audioStream.getSegmentCount() > 0) {
                                    resultList.add(audioStream);
                                    audioAdded = true;
                                }
                            }
                        }
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                    return resultList;
                }
            } else {
                response.close();
            }
        } catch (Exception e3) {
            e3.printStackTrace();
            return resultList;
        }
        // Key and IV are set only after the whole playlist is read, and this stream is appended
        // after any variant and audio streams.
        try {
            if (segmentStream.getSegmentCount() > 0) {
                segmentStream.setKey(videoKey, ivString);
                resultList.add(segmentStream);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultList;
    }

    /**
     * Uses quality 720 for direct segments and an empty list of existing videos, so no variant is
     * skipped for a matching height.
     */
    public static ArrayList<HlsStream> parseM3u8Default(Context context, String url, String referer, String userAgent, String origin) {
        ArrayList<VideoItem> existingVideos = new ArrayList<>();
        return parseM3u8WithHeaders(context, 720, url, existingVideos, referer, userAgent, origin);
    }

    /**
     * Fills segmentStream from one child playlist fetched with the parent's headers, using the
     * top-level loop without variant or audio handling. A live child playlist is left untouched.
     * An unsupported key method returns early, keeping segments added so far but setting no key.
     * Errors are swallowed, so callers judge success only by the segment count.
     */
    private static void parseMediaPlaylist(Context context, String streamUrl, HlsStream segmentStream, String referer, String userAgent, boolean useSoTimeout, String origin, boolean useMaster) {
        String fullBaseUrl = VideoInfoFactory.normalizeUrl(streamUrl);
        int qPos = streamUrl.indexOf('?');
        // url becomes the directory of streamUrl, up to and including the last slash before any
        // query, and serves as the base for plain relative segment names.
        String url = qPos > 0 ? streamUrl.substring(0, qPos) : streamUrl;
        int slashPos = url.lastIndexOf('/');
        url = url.substring(0, slashPos + 1);
        try {
            Request.Builder builder = new Request.Builder().url(streamUrl);
            if (!TextUtils.isEmpty(referer)) {
                builder = builder.addHeader("Referer", referer);
            }
            if (!TextUtils.isEmpty(userAgent)) {
                builder = builder.addHeader("User-Agent", userAgent);
            }
            if (!TextUtils.isEmpty(origin)) {
                builder = builder.addHeader("Origin", origin);
            }
            if (!TextUtils.isEmpty(acceptLanguage) && NetworkUtils2.isEnabled(context, acceptLanguageGate)) {
                builder.addHeader("Accept-Language", acceptLanguage);
            }
            if (useMaster) {
                builder.addHeader("Accept", "*/*");
            }
            Request request = builder.build();
            Response response = (!useSoTimeout && Build.VERSION.SDK_INT >= 29
                    ? HttpClient.getClient().newCall(request)
                    : HttpClient.getCompatClient().newCall(request)).execute();
            if (response.isSuccessful()) {
                String bodyString = response.body().string();
                BufferedReader reader = new BufferedReader(new StringReader(bodyString));
                String currentLine = reader.readLine();
                // A body that is not a playlist leaves segmentStream unchanged.
                if (!TextUtils.isEmpty(currentLine) && currentLine.equalsIgnoreCase("#EXTM3U")) {
                    // Live playlists are not parsed
                    if (bodyString.contains("#EXTINF:") && !bodyString.contains("#EXT-X-ENDLIST")) {
                        return;
                    }
                    String ivString = "";
                    String videoKey = "";
                    String currentLine2;
                    String mediaUrl = "";
                    while (true) {
                        currentLine2 = reader.readLine();
                        if (currentLine2 != null) {
                            if (currentLine2.startsWith("#EXT-X-MAP:URI=")) {
                                mediaUrl = currentLine2.substring(16, currentLine2.length() - 1);
                                continue;
                            } else if (currentLine2.startsWith("#EXTINF")) {
                                String secondLine = reader.readLine();
                                // false means a plain segment was recorded; true means a
                                // byte-range tag, so the next line is read, and only an absolute
                                // URI is kept before the scan stops.
                                if (!appendSegment(mediaUrl, secondLine, fullBaseUrl, url, segmentStream)) {
                                    continue;
                                } else {
                                    secondLine = reader.readLine();
                                    if (secondLine.startsWith("http")) {
                                        segmentStream.addSegment(secondLine);
                                        break;
                                    }
                                }
                            } else if (currentLine2.startsWith("#EXT-X-KEY")) {
                                Pattern keyPattern = Pattern.compile("#EXT-X-KEY:METHOD=(.*?),\\s*URI=\"(.*?)\"(,\\s*IV=.*)?");
                                Matcher keyMatcher = keyPattern.matcher(currentLine2);
                                if (keyMatcher.find()) {
                                    String method = keyMatcher.group(1);
                                    if (method == null || !method.equals("NONE")) {
                                        if (method != null && method.equals("AES-128")) {
                                            String keyUri = keyMatcher.group(2);
                                            if (keyUri != null && keyUri.length() > 0) {
                                                String fullKeyUrl = resolveUrl(keyUri, fullBaseUrl, url);
                                                videoKey = fetchKeyHex(fullKeyUrl);
                                            }
                                            String ivPart = keyMatcher.group(3);
                                            if (ivPart != null && ivPart.length() > 0) {
                                                int ivPos = ivPart.indexOf("IV=") + "IV=".length();
                                                ivString = ivPart.substring(ivPos);
                                            }
                                        } else {
                                            // Unsupported encryption method
                                            return;
                                        }
                                    }
                                }
                            } else if (currentLine2.equals("#EXT-X-DISCONTINUITY")) {
                                segmentStream.setDiscontinuityCount(segmentStream.getDiscontinuityCount() + 1);
                            }
                        } else {
                            break;
                        }
                    }
                    // The key is attached only when at least one segment was read, and the last
                    // AES-128 tag's key wins.
                    if (segmentStream.getSegmentCount() > 0) {
                        segmentStream.setKey(videoKey, ivString);
                    }
                }
            } else {
                response.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a segment line to the stream; returns true when the line is a byte range tag
     * and the segment URL follows on the next line.
     */
    public static boolean appendSegment(String mediaUrl, String segmentUrl, String fullBaseUrl, String baseUrl, HlsStream segmentStream) {
        boolean useRange;
        // For a byte-range tag nothing is recorded here, and the caller reads the following line
        // itself.
        if (segmentUrl.startsWith("#EXT-X-BYTERANGE:")) {
            useRange = true;
        } else {
            useRange = false;
            // The init-section URI, when set, is added again before every plain segment.
            if (!TextUtils.isEmpty(mediaUrl)) {
                segmentStream.addSegment(mediaUrl);
            }
            segmentStream.addSegment(segmentUrl);
            // The base URL is set once, from the first relative segment: fullBaseUrl for a
            // root-relative path, baseUrl otherwise. Later relative segments reuse that base
            // whatever their form.
            if (!segmentUrl.startsWith("http")) {
                if (segmentUrl.startsWith("/")) {
                    if (TextUtils.isEmpty(segmentStream.getBaseUrl())) {
                        segmentStream.setBaseUrl(fullBaseUrl);
                    }
                } else if (TextUtils.isEmpty(segmentStream.getBaseUrl())) {
                    segmentStream.setBaseUrl(baseUrl);
                }
            }
        }
        return useRange;
    }
}
