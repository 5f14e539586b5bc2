package unnamed;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the app's theme server (outside, not reachable here): a small HTTP server on 127.0.0.1
 * serving a small catalogue of downloadable themes (source 1)
 *   GET /                      -> the theme list in the shape ThemeConfig.fromJson reads:
 *                                 {"version","categories":[{"id","order"}],"themes":[{"id","category","order","ver",
 *                                 "source":1,"previewUrl","assetZip" (the pack's URL),"preview"}]}
 *   GET /preview/ID.png        -> the theme's preview picture (a PNG of the theme's colour)
 *   GET /pack/ID_VER.zip       -> the theme's pack as ThemeFiles unpacks it: a zip of bg.png (background) and
 *                                 cover.png (cover picture), each a PNG of the theme's colour
 * The PNGs are encoded here (IHDR, deflated IDAT, IEND) from the theme's colour.
 * Point the app at it with the setting ThemeRepository.CONFIG_URL_KEY = getUrl().
 */
public class ThemeStandInServer {
    private static final int LIST_VERSION = 1;
    /** category id, category order */
    private static final Object[][] CATEGORIES = {
            {"nature", 1},
            {"city", 2},
    };
    /** id, category, order, ver, colour (0xRRGGBB) */
    private static final Object[][] THEMES = {
            {"meadow", "nature", 1, 3, 0x2E7D32},
            {"ocean", "nature", 2, 1, 0x1565C0},
            {"night_city", "city", 1, 2, 0x37474F},
    };

    private final HttpServer server;

    public ThemeStandInServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        String type;
        try {
            if (path.equals("/")) {
                body = themeList().getBytes(StandardCharsets.UTF_8);
                type = "application/json; charset=UTF-8";
            } else if (path.startsWith("/preview/") && path.endsWith(".png")) {
                Object[] theme = find(path.substring("/preview/".length(), path.length() - ".png".length()), -1);
                body = theme == null ? null : png(60, 100, (Integer) theme[4]);
                type = "image/png";
            } else if (path.startsWith("/pack/") && path.endsWith(".zip")) {
                String name = path.substring("/pack/".length(), path.length() - ".zip".length());
                int cut = name.lastIndexOf('_');
                Object[] theme = cut < 0 ? null : find(name.substring(0, cut), parseVer(name.substring(cut + 1)));
                body = theme == null ? null : pack((Integer) theme[4]);
                type = "application/zip";
            } else {
                body = null;
                type = "text/plain";
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String themeList() throws JSONException {
        JSONArray categories = new JSONArray();
        for (Object[] c : CATEGORIES) {
            categories.put(new JSONObject().put("id", c[0]).put("order", c[1]));
        }
        JSONArray themes = new JSONArray();
        for (Object[] t : THEMES) {
            themes.put(new JSONObject()
                    .put("id", t[0]).put("category", t[1]).put("order", t[2]).put("ver", t[3]).put("source", 1)
                    .put("previewUrl", getUrl() + "/preview/" + t[0] + ".png")
                    .put("assetZip", getUrl() + "/pack/" + t[0] + "_" + t[3] + ".zip")
                    .put("preview", false));
        }
        return new JSONObject().put("version", LIST_VERSION).put("categories", categories).put("themes", themes).toString();
    }

    /** The theme with this id (and this pack version, unless ver is -1), or null. */
    private static Object[] find(String id, int ver) {
        for (Object[] t : THEMES) {
            if (t[0].equals(id) && (ver == -1 || (Integer) t[3] == ver)) {
                return t;
            }
        }
        return null;
    }

    private static int parseVer(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return -2;
        }
    }

    private static byte[] pack(int colour) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("bg.png"));
            zip.write(png(90, 160, colour));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("cover.png"));
            zip.write(png(40, 40, colour));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    /** A width x height PNG (8-bit RGB) filled with one colour. */
    private static byte[] png(int width, int height, int colour) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            raw.write(0); // filter: none
            for (int x = 0; x < width; x++) {
                raw.write(colour >> 16 & 0xFF);
                raw.write(colour >> 8 & 0xFF);
                raw.write(colour & 0xFF);
            }
        }
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflate = new DeflaterOutputStream(idat, new Deflater(Deflater.BEST_COMPRESSION))) {
            raw.writeTo(deflate);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        writeInt(ihdr, width);
        writeInt(ihdr, height);
        ihdr.write(new byte[]{8, 2, 0, 0, 0}); // bit depth 8, colour type RGB, deflate, no filter set, no interlace
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        writeInt(out, data.length);
        out.write(name);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        out.write(value >>> 24);
        out.write(value >>> 16 & 0xFF);
        out.write(value >>> 8 & 0xFF);
        out.write(value & 0xFF);
    }
}
