/*
 * Holds a media link that an extractor found, with plain fields and setters. A few getters derive
 * their value: the thumbnail, the size, the file extension from the MIME type, and the headers
 * map. Static helpers turn quality labels and "WxH" text into pixel heights and widths, and every
 * parse failure gives 0 instead of an exception.
 */
package unnamed;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A video (or audio) link found on a web page by the browser's extractors: its URL, the page it came from,
 * title, quality (the height in pixels, 0 when unknown), MIME type, size and the request headers a download
 * of it needs (cookie, user agent, referer).
 */
public class VideoItem {

    /**
     * Takes the first run of digits in the label and an optional K or k right after it (spaces
     * allowed); later numbers are ignored.
     */
    private static final Pattern NUMBER = Pattern.compile("(\\d+)\\s*([kK])?");
    /**
     * A width and a height joined by x, X or *, with optional spaces, such as "1920 x 1080" or
     * "640*360".
     */
    private static final Pattern SIZE = Pattern.compile("(\\d+)\\s*[xX*]\\s*(\\d+)");

    private String url;
    private String pageUrl;
    private String title;
    private String mimeType;
    private String cookie;
    private String userAgent;
    private String referer;
    private String thumbnail;
    private String thumbnailUrl;
    private String extra;
    private String origin;
    private String source;
    private String tag;
    private int type;
    private int quality;
    private int bitrate;
    private int duration;
    private long size;
    private long fileSize;
    private long sizeBytes;
    private long createdTime;
    private boolean cover;
    private boolean directVideo;
    private boolean extracted;
    private boolean fromApi;
    private boolean marked;
    private boolean resumable;

    public VideoItem() {
    }

    /** Quality from a label such as "720p", "1080", "720p60" or "4K": the height in pixels, 0 when none. */
    public static int parseQuality(String label) {
        if (TextUtils.isEmpty(label)) {
            return 0;
        }
        Matcher matcher = NUMBER.matcher(label);
        if (!matcher.find()) {
            return 0;
        }
        // "720p60" gives 720, since only the first run of digits is read and there is no K after
        // it.
        int value = toInt(matcher.group(1));
        if (matcher.group(2) != null) {
            // 2K, 4K, 8K: 1080, 2160 and 4320 lines
            return value * 1080 / 2;
        }
        return value;
    }

    /** Height from "1280x720", or the number itself ("720"). */
    public static int parseResolution(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        // "1920 x 1080" matches SIZE and gives 1080. "720p" does not match, so parseQuality reads
        // 720.
        Matcher matcher = SIZE.matcher(text);
        if (matcher.find()) {
            return toInt(matcher.group(2));
        }
        return parseQuality(text);
    }

    /** Width from "1280x720", 0 when none. */
    public static int parseWidth(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        Matcher matcher = SIZE.matcher(text);
        // A bare "720" has no x, so the width is 0 even though parseResolution gives 720 for it.
        return matcher.find() ? toInt(matcher.group(1)) : 0;
    }

    /** Quality from a ratio label such as "720p" or "540p". */
    public static int parseRatio(String text) {
        return parseQuality(text);
    }

    /**
     * Numbers too large for an int, such as "99999999999", fail to parse and become 0, just like
     * text that is not a number.
     */
    public static int toInt(String text) {
        if (text == null) {
            return 0;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public String getReferer() {
        return referer;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    /**
     * Same value as getReferer.
     */
    public String getReferUrl() {
        return referer;
    }

    public String getThumbnail() {
        // An explicit thumbnail wins over thumbnailUrl; the result is null only when both are
        // unset.
        return thumbnail != null ? thumbnail : thumbnailUrl;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /** The id the extractor found for the video (its extra value). */
    public String getId() {
        return extra;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getType() {
        return type;
    }

    /**
     * Same value as getType.
     */
    public int getFileType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    /** Height in pixels (the quality). */
    public int getHeight() {
        return quality;
    }

    public String getResolution() {
        // A quality of 720 gives "720p"; 0 or a negative value gives null.
        return quality > 0 ? quality + "p" : null;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setSizeBytes(long sizeBytes) {
        this.sizeBytes = sizeBytes;
    }

    /** Size in bytes from the best known source. */
    public long getSizeBytes() {
        // The sources are tried in order, sizeBytes, then fileSize, then size. With sizeBytes 0,
        // fileSize 5,000 and size 7,000 the result is 5,000; when all are 0 the result is size,
        // which is 0.
        if (sizeBytes > 0) {
            return sizeBytes;
        }
        return fileSize > 0 ? fileSize : size;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCover(boolean cover) {
        this.cover = cover;
    }

    public void setDirectVideo(boolean directVideo) {
        this.directVideo = directVideo;
    }

    /** One of several qualities of the same page's video (a direct MP4 link with a quality). */
    public boolean isQualityVariant() {
        return directVideo;
    }

    public void setExtracted(boolean extracted) {
        this.extracted = extracted;
    }

    public void setFromApi(boolean fromApi) {
        this.fromApi = fromApi;
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    public void setResumable(boolean resumable) {
        this.resumable = resumable;
    }

    public boolean isDownloadable() {
        // Only the url is checked; the headers and the MIME type play no part.
        return !TextUtils.isEmpty(url);
    }

    public boolean isFinished() {
        return false;
    }

    public boolean isLocked() {
        return false;
    }

    public String getFileName() {
        return null;
    }

    public int getOrder() {
        return 0;
    }

    public int getIndex() {
        return 0;
    }

    public String getAudioUrl() {
        return null;
    }

    /** File extension from the MIME type ("video/mp4" gives "mp4", "audio/mpeg" gives "mp3"). */
    public String getExtension() {
        // With no MIME type the extension defaults to mp4. Other types are lower-cased first, so
        // "application/x-mpegURL" gives "m3u8", "video/webm" gives "webm", and a value without a
        // slash is returned whole.
        if (TextUtils.isEmpty(mimeType)) {
            return "mp4";
        }
        String lower = mimeType.toLowerCase(Locale.ENGLISH);
        if (lower.equals("audio/mpeg")) {
            return "mp3";
        }
        if (lower.contains("mpegurl")) {
            return "m3u8";
        }
        int slash = lower.indexOf('/');
        return slash >= 0 ? lower.substring(slash + 1) : lower;
    }

    /** Request headers a download of the link needs. */
    public Map<String, String> getHeaders() {
        // A new map is built on each call, and a header is added only when its value is non-empty,
        // so the result can be empty but is never null.
        Map<String, String> headers = new HashMap<>();
        if (!TextUtils.isEmpty(cookie)) {
            headers.put("Cookie", cookie);
        }
        if (!TextUtils.isEmpty(userAgent)) {
            headers.put("User-Agent", userAgent);
        }
        if (!TextUtils.isEmpty(referer)) {
            headers.put("Referer", referer);
        }
        return headers;
    }
}
