package unnamed;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the video sites the browser and downloader read (the real sites can't be had): a small
 * HTTP server on 127.0.0.1 at a free port, serving pages of the shapes the extractors parse (HTML with
 * og: meta tags and a video, a player element with data-el-formats, an HLS master and media playlist)
 * and the media bytes a download fetches. A request with Range: bytes=a-b or bytes=a- gets 206, Content-Range
 * and those bytes of what it serves. Runs and tests point the code at it by url(path).
 */
public final class SiteStandInServer {

    /** The bytes served as /video.mp4 (a download of it must land byte for byte). */
    public static final byte[] VIDEO_BYTES = new byte[4096];

    static {
        for (int i = 0; i < VIDEO_BYTES.length; i++) {
            VIDEO_BYTES[i] = (byte) (i * 31 + 7);
        }
    }

    private final HttpServer server;
    private final Map<String, String[]> pages = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    private SiteStandInServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        putDefaults();
    }

    public static SiteStandInServer start() throws IOException {
        return new SiteStandInServer();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void put(String path, String contentType, String body) {
        pages.put(path, new String[]{contentType, body});
    }

    public void stop() {
        server.stop(0);
    }

    private void putDefaults() {
        files.put("/video.mp4", VIDEO_BYTES);
        put("/og.html", "text/html", "<html><head><title>Stand-in clip</title>"
                + "<meta property=\"og:title\" content=\"Stand-in clip\">"
                + "<meta property=\"og:image\" content=\"" + url("/poster.jpg") + "\">"
                + "<meta property=\"video:duration\" content=\"95\">"
                + "<meta property=\"og:video:url\" content=\"" + url("/video.mp4") + "\">"
                + "</head><body><video src=\"/video.mp4\"></video></body></html>");
        put("/two.html", "text/html", "<html><head><title>Two clips</title></head><body><video src=\"/video.mp4\"></video>"
                + "<video src=\"/video.mp4?q=360\"></video></body></html>");
        put("/formats.html", "text/html", "<html><head>"
                + "<meta property=\"og:title\" content=\"Formats clip\"></head><body>"
                + "<div class=\"video__player\" data-el-duration=\"12\" data-el-formats='{\"720p\":\""
                + url("/video.mp4") + "\",\"360p\":\"" + url("/video.mp4?q=360") + "\"}'></div></body></html>");
        put("/master.m3u8", "application/vnd.apple.mpegurl", "#EXTM3U\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=640x360\nlow.m3u8\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=2000000,RESOLUTION=1280x720\nhigh.m3u8\n");
        String media = "#EXTM3U\n#EXT-X-TARGETDURATION:4\n#EXTINF:4.0,\nseg0.ts\n#EXTINF:4.0,\nseg1.ts\n#EXT-X-ENDLIST\n";
        put("/low.m3u8", "application/vnd.apple.mpegurl", media);
        put("/high.m3u8", "application/vnd.apple.mpegurl", media);
        put("/live.m3u8", "application/vnd.apple.mpegurl", "#EXTM3U\n#EXTINF:4.0,\nseg0.ts\n");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        String type;
        if (files.containsKey(path)) {
            body = files.get(path);
            type = "video/mp4";
        } else if (pages.containsKey(path)) {
            type = pages.get(path)[0];
            body = pages.get(path)[1].getBytes(StandardCharsets.UTF_8);
        } else {
            body = "not found".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "text/plain");
            exchange.sendResponseHeaders(404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
            return;
        }
        exchange.getResponseHeaders().add("Content-Type", type);
        int status = 200;
        String range = exchange.getRequestHeaders().getFirst("Range");
        Matcher bytes = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range == null ? "" : range);
        if (bytes.matches() && Long.parseLong(bytes.group(1)) < body.length) {
            // as a web server does: the bytes asked for (to the end when open or past it), and where they sit
            int from = Integer.parseInt(bytes.group(1));
            int to = bytes.group(2).isEmpty() ? body.length - 1 : (int) Math.min(Long.parseLong(bytes.group(2)), body.length - 1);
            if (to >= from) {
                exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
                body = Arrays.copyOfRange(body, from, to + 1);
                status = 206;
            }
        }
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        if (head) {
            // a HEAD answer carries the length of the body it leaves out
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
        }
        exchange.sendResponseHeaders(status, head ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (!head) {
                out.write(body);
            }
        }
    }
}
