package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoLinkParser extends VideoExtractor {
    public ArrayList<VideoInfo> extractVideos(Context context, String streamName, String url, String html) {
        ArrayList<VideoInfo> videos = new ArrayList<>();
        String value = "";
        try {
            String thumb = "";
            // Each setter's captured group is trimmed by two characters at each end, so "('abc')"
            // (length 7) becomes substring(2, 5), "abc". A group of under 4 characters throws and
            // ends parsing.
            Matcher m = Pattern.compile("setThumbUrl169(.*?);").matcher(html);
            if (m.find()) {
                String stream = m.group(1);
                if (!TextUtils.isEmpty(stream))
                    stream = stream.substring(2, stream.length() - 2);
                thumb = stream;
            }
            Matcher m2 = Pattern.compile("setVideoTitle(.*?);").matcher(html);
            String title = streamName;
            // The title falls back to streamName when no non-empty setVideoTitle group is found.
            if (m2.find() && !TextUtils.isEmpty(value = m2.group(1)))
                title = value.substring(2, value.length() - 2);
            Matcher m3 = Pattern.compile("setVideoUrlHigh(.*?);").matcher(html);
            if (m3.find() && !TextUtils.isEmpty(value = m3.group(1)))
                videos.add(VideoUtils.createVideoInfo(value.substring(2, value.length() - 2), url, title, 360, 0, thumb));
            Matcher m4 = Pattern.compile("setVideoUrlLow(.*?);").matcher(html);
            if (m4.find() && !TextUtils.isEmpty(value = m4.group(1)))
                videos.add(VideoUtils.createVideoInfo(value.substring(2, value.length() - 2), url, title, 250, 0, thumb));

            // HLS playlist: add each variant that the parser reports
            Matcher m5 = Pattern.compile("setVideoHLS(.*?);").matcher(html);
            if (m5.find() && PlayerUtils.isHlsEnabled(context) && !TextUtils.isEmpty(value = m5.group(1))) {
                value = value.substring(2, value.length() - 2);

                int height = 720;
                // 720 is passed as the height. Variants with a bitrate of 0 or less are skipped.
                ArrayList<HlsVariant> variants = HlsParser.parseVariants(context, height, value, videos);
                if (variants != null)
                    for (HlsVariant video : variants)
                        if (video.getBitrate() > 0)
                            videos.add(VideoUtils.createVideoInfo(video.getUrl(), url, title, video.getHeight(), 0, thumb));
            }
        } catch (Exception e) {
            // Any exception is reported, and the videos found before it are still returned.
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        }
        return videos;
    }
}
