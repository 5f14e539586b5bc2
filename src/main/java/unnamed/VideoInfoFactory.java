/*
 * Static helpers that build VideoItem records and derive values from URLs and HTTP responses.
 * newVideoInfo and newMp4Info pass "" as extra to their fuller forms. MP4 items are always marked
 * direct, with their type taken from the quality.
 */
package unnamed;

import okhttp3.Response;

import android.text.TextUtils;

import java.net.URI;
import java.net.URISyntaxException;

public class VideoInfoFactory {
    public static String normalizeUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        boolean startsWith = url.startsWith("https://");
        int indexOf = url.indexOf(47, 8);
        String substring = indexOf != -1 ? url.substring(0, indexOf) : url;
        URI uri = null;
        try {
            uri = new URI(substring);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        String host = uri != null ? uri.getHost() : null;
        if (host != null && !host.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            sb.append(startsWith ? "https://" : "http://");
            sb.append(host);
            return sb.toString();
        }
        return substring;
    }

    /**
     * Only 206 partial responses are read. For example, "bytes 0-99/5000" splits on "/" to give
     * 5000. A missing header splits to a single element, and a "*" total fails to parse; both give
     * 0.
     */
    public static long getContentRangeTotal(Response httpResponse) {
        try {
            if (httpResponse != null && httpResponse.code() == 206) {
                String[] split = httpResponse.header("Content-Range", "").split("/");
                if (split.length >= 2) {
                    return Long.parseLong(split[1]);
                }
                return 0L;
            }
            return 0L;
        } catch (Exception e) {
            e.printStackTrace();
            return 0L;
        }
    }

    public static VideoItem newVideoInfo(String url, String pageUrl, int type, String mimeType, String title) {
        return newVideoInfoWithExtra(url, pageUrl, type, mimeType, title, "");
    }

    public static VideoItem newVideoInfoWithExtra(String url, String pageUrl, int type, String mimeType, String title, String extra) {
        VideoItem videoItem = new VideoItem();
        videoItem.setUrl(url);
        videoItem.setPageUrl(pageUrl);
        videoItem.setType(type);
        videoItem.setMimeType(mimeType);
        videoItem.setTitle(title);
        videoItem.setExtra(extra);
        return videoItem;
    }

    public static VideoItem newMp4Info(String url, String pageUrl, String title, int quality, int bitrate, String thumbnail) {
        return newMp4InfoFull(url, pageUrl, title, quality, bitrate, thumbnail, "");
    }

    public static VideoItem newMp4InfoFull(String url, String pageUrl, String title, int quality, int bitrate, String thumbnail, String extra) {
        VideoItem videoItem = new VideoItem();
        videoItem.setUrl(url);
        videoItem.setPageUrl(pageUrl);
        // Quality 10 maps to type 4, and every other quality maps to type 2.
        videoItem.setType(quality == 10 ? 4 : 2);
        videoItem.setMimeType("video/mp4");
        videoItem.setTitle(title);
        videoItem.setQuality(quality);
        videoItem.setBitrate(bitrate);
        videoItem.setThumbnail(thumbnail);
        videoItem.setExtra(extra);
        videoItem.setDirectVideo(true);
        return videoItem;
    }
}
