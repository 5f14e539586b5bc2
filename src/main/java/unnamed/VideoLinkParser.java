/*
 * Scrapes a page's inline player setup calls for a thumbnail, a title and video links, and returns
 * them as a list of video items. Each value is the text between a setter name and the next
 * semicolon, with two characters trimmed from each end. Plain links come first, then HLS variants
 * when the setting allows them.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoLinkParser extends BaseExtractor {
    public ArrayList<VideoItem> extractVideos(Context context, String streamName, String url, String html) {
        ArrayList<VideoItem> videos = new ArrayList<>();
        String value = "";
        try {
            String thumb = "";
            Matcher m = Pattern.compile("setThumbUrl169(.*?);").matcher(html);
            if (m.find()) {
                String stream = m.group(1);
                if (!TextUtils.isEmpty(stream))
                    stream = stream.substring(2, stream.length() - 2);
                thumb = stream;
            }
            Matcher m2 = Pattern.compile("setVideoTitle(.*?);").matcher(html);
            // The title falls back to the given stream name when no title call is found.
            String title = streamName;
            if (m2.find() && !TextUtils.isEmpty(value = m2.group(1)))
                title = value.substring(2, value.length() - 2);
            Matcher m3 = Pattern.compile("setVideoUrlHigh(.*?);").matcher(html);
            // The second isEmpty checks the trimmed link, so a four-character capture adds
            // nothing.
            if (m3.find() && !TextUtils.isEmpty(value = m3.group(1)) && !TextUtils.isEmpty(value = value.substring(2, value.length() - 2)))
                videos.add(VideoInfoFactory.newMp4Info(value, url, title, 360, 0, thumb));
            Matcher m4 = Pattern.compile("setVideoUrlLow(.*?);").matcher(html);
            if (m4.find() && !TextUtils.isEmpty(value = m4.group(1)) && !TextUtils.isEmpty(value = value.substring(2, value.length() - 2)))
                videos.add(VideoInfoFactory.newMp4Info(value, url, title, 250, 0, thumb));

            // HLS playlist: add each variant that the parser reports
            Matcher m5 = Pattern.compile("setVideoHLS(.*?);").matcher(html);
            if (m5.find() && DownloadSettings.isM3u8ApiEnabled(context) && !TextUtils.isEmpty(value = m5.group(1))) {
                value = value.substring(2, value.length() - 2);

                int height = 720;
                ArrayList<HlsStream> variants = M3u8Parser.parseM3u8(context, height, value, videos);
                // A null result adds nothing, and variants with zero or negative bandwidth are
                // skipped.
                if (variants != null)
                    for (HlsStream video : variants)
                        if (video.getBandwidth() > 0)
                            videos.add(VideoInfoFactory.newMp4Info(video.getUrl(), url, title, video.getHeight(), 0, thumb));
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().report(context, e);
        }
        return videos;
    }
}
