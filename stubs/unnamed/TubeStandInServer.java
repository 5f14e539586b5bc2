package unnamed;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the YouTube Data API v3 (outside, not reachable here): a small HTTP server on 127.0.0.1
 * answering from a small local catalogue
 *   GET /youtube/v3/videos?chart=mostPopular&regionCode=R[&videoCategoryId=C]&maxResults=N&key=K
 *     -> {"items":[{"id","snippet":{"title","channelTitle","thumbnails"},"contentDetails","statistics"}],"nextPageToken":null}
 *   GET /complete/search?q=Q -> ["Q",["title containing Q", ...]] (the search suggestions)
 * Point the app at it with the setting YoutubeApi.BASE_URL_KEY = getUrl().
 */
public class TubeStandInServer {
    /** regionCode, categoryId, id, title, channel, duration, views */
    private static final String[][] CATALOGUE = {
            {"US", "10", "us-music-1", "Morning Piano", "Keys Channel", "PT3M20S", "120000"},
            {"US", "10", "us-music-2", "Evening Guitar", "Strings Channel", "PT4M5S", "98000"},
            {"US", "17", "us-sport-1", "Cup Final Highlights", "Sport Daily", "PT10M", "560000"},
            {"US", "20", "us-game-1", "Speedrun World Record", "Game Hub", "PT25M", "43000"},
            {"GB", "10", "gb-music-1", "London Jazz Night", "Jazz UK", "PT1H2M", "12000"},
            {"GB", "17", "gb-sport-1", "Rugby Weekend", "Sport UK", "PT8M30S", "76000"},
    };

    private final HttpServer server;
    private final List<String> requests = new ArrayList<>();

    public TubeStandInServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The request lines (path and query) received so far, oldest first. */
    public synchronized List<String> getRequests() {
        return new ArrayList<>(requests);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String target = exchange.getRequestURI().getRawPath()
                + (exchange.getRequestURI().getRawQuery() == null ? "" : "?" + exchange.getRequestURI().getRawQuery());
        synchronized (this) {
            requests.add(target);
        }
        String body;
        int status = 200;
        try {
            body = answer(target);
        } catch (Exception e) {
            status = 500;
            body = "{}";
        }
        if (body == null) {
            status = 404;
            body = "{\"error\":{\"code\":404,\"message\":\"Not Found\",\"errors\":[{\"reason\":\"notFound\"}]}}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String answer(String target) throws JSONException {
        int q = target.indexOf('?');
        String path = q < 0 ? target : target.substring(0, q);
        Map<String, String> params = parseQuery(q < 0 ? "" : target.substring(q + 1));
        // The key and chart parameters are never read here, so a request with any key or none gets
        // the catalogue, unlike the YouTube Data API, which refuses requests that lack a valid API
        // key.
        if (path.endsWith("/youtube/v3/videos")) {
            String region = params.getOrDefault("regionCode", "");
            String category = params.get("videoCategoryId");
            // There is no upper bound on maxResults here, and a value that is not a number ends in
            // a 500 with body "{}". The real API allows at most 50 and answers bad values with a
            // 400 error.
            int max = Integer.parseInt(params.getOrDefault("maxResults", "5"));
            JSONArray items = new JSONArray();
            for (String[] v : CATALOGUE) {
                if (items.length() < max && v[0].equalsIgnoreCase(region) && (category == null || v[1].equals(category))) {
                    items.put(video(v));
                }
            }
            // The list carries no pageInfo or etag, unlike the real videos response.
            return new JSONObject().put("kind", "youtube#videoListResponse").put("items", items).toString();
        }
        if (path.endsWith("/complete/search")) {
            String query = params.getOrDefault("q", "").toLowerCase(Locale.ROOT);
            JSONArray suggestions = new JSONArray();
            for (String[] v : CATALOGUE) {
                if (!query.isEmpty() && v[3].toLowerCase(Locale.ROOT).contains(query)) {
                    suggestions.put(v[3].toLowerCase(Locale.ROOT));
                }
            }
            return new JSONArray().put(params.getOrDefault("q", "")).put(suggestions).toString();
        }
        return null;
    }

    private static JSONObject video(String[] v) throws JSONException {
        JSONObject thumbnails = new JSONObject()
                .put("default", new JSONObject().put("url", "http://127.0.0.1/thumb/" + v[2] + ".jpg"));
        return new JSONObject()
                .put("id", v[2])
                .put("snippet", new JSONObject().put("title", v[3]).put("channelTitle", v[4])
                        .put("categoryId", v[1]).put("thumbnails", thumbnails))
                .put("contentDetails", new JSONObject().put("duration", v[5]).put("definition", "hd"))
                .put("statistics", new JSONObject().put("viewCount", v[6]));
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }
}
