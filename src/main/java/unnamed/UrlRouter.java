package unnamed;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

/**
 * Where a link typed or pasted on the network-stream screen (org.videolan.vlc.fragments.NetworkFragment) goes:
 * a YouTube video link can go to the tube player, any other link is played by the video player.
 * Written from its only caller, NetworkFragment (members it calls only). open() does what the built twin
 * (UrlInputFragment) does with a link: VideoPlaybackHelper.play.
 */
public final class UrlRouter {

    /** The video a YouTube link names. */
    public static final class Info {
        public String videoId;
        /** The title of the video; a bare link carries none, so it stays null. */
        public String title;

        public boolean isValid() {
            return !TextUtils.isEmpty(videoId);
        }
    }

    private UrlRouter() {
    }

    /** Plays the link in the video player (as UrlInputFragment does). */
    public static void open(Activity activity, String url, boolean fromUser) {
        VideoPlaybackHelper.play(activity, url.trim());
    }

    /** True for a link to youtube.com or youtu.be. */
    public static boolean isTubeLink(String link) {
        String host = hostOf(link);
        return host != null && (host.equals("youtu.be") || host.equals("youtube.com") || host.endsWith(".youtube.com"));
    }

    /** The video id of a YouTube link (watch?v=ID, youtu.be/ID, /shorts/ID, /embed/ID, /live/ID), or null. */
    public static Info parse(String link) {
        if (!isTubeLink(link)) {
            return null;
        }
        Uri uri = Uri.parse(withScheme(link.trim()));
        Info info = new Info();
        List<String> segments = uri.getPathSegments();
        if ("youtu.be".equals(hostOf(link))) {
            info.videoId = segments.isEmpty() ? null : segments.get(0);
        } else if (segments.size() >= 2 && (segments.get(0).equals("shorts") || segments.get(0).equals("embed")
                || segments.get(0).equals("live"))) {
            info.videoId = segments.get(1);
        } else if (uri.isHierarchical()) {
            info.videoId = uri.getQueryParameter("v");
        }
        return info;
    }

    private static String hostOf(String link) {
        if (TextUtils.isEmpty(link)) {
            return null;
        }
        String host = Uri.parse(withScheme(link.trim())).getHost();
        return host == null ? null : host.toLowerCase(java.util.Locale.ROOT);
    }

    private static String withScheme(String link) {
        return link.contains("://") ? link : "https://" + link;
    }
}
