/*
 * Serves registered local media files over HTTP for casting. registerFile maps a request URI to a
 * file path and MIME type. serve looks up the URI and reads a range header if one is present. It
 * then calls serveFile for the whole file or serveRange for a partial response. A URI with no
 * entry can still be served as a path when it ends with a decoded suffix and sits in the same
 * folder as a registered file; anything else, or any IOException on the way, ends in a NOT_FOUND
 * response.
 */
package org.videolan.vlc.cast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import unnamed.Logger;
import unnamed.HttpServer;
import unnamed.MediaPair;
import unnamed.StringDecoder;

/**
 * An HTTP server that serves file contents.
 */
class LocalFileServer extends HttpServer {
    public final static String TAG = "";

    // key -> <path, type>
    private Map<String, MediaPair<String, String>> fileMap = new HashMap<>();

    LocalFileServer(int port) {
        super(port);
    }

    @Override
    public void stop() {
        super.stop();
        prepare();
    }

    private void prepare() {
    }

    /**
     * Registers the given file.
     *
     * @param key  the URI the file is served under
     * @param path the file path
     * @param type the file type (MIME type)
     */
    void registerFile(String key, String path, String type) {
        // A null key is ignored, and registering an existing key replaces its earlier path and
        // type.
        if (key == null) return;
        fileMap.put(key, new MediaPair<>(path, type));
    }

    /** Whether the file lies in the folder of a registered file (e.g. a subtitle next to its video). */
    private boolean isInRegisteredFolder(String path) {
        try {
            // Both sides are compared as canonical parent directories, so different spellings of
            // the same folder still match. A path whose canonical form has no parent never
            // matches.
            String folder = new File(path).getCanonicalFile().getParent();
            for (MediaPair<String, String> media : fileMap.values()) {
                if (folder != null && media.first != null && folder.equals(new File(media.first).getCanonicalFile().getParent()))
                    return true;
            }
        } catch (IOException e) {
        }
        // Also reached when canonicalizing any path throws, so an I/O failure counts as not
        // registered.
        return false;
    }

    private Response serveFile(String path, String type) throws FileNotFoundException {
        prepare();

        // The stream is opened first, so a missing file throws FileNotFoundException before any
        // response is built; the stream is then handed to the Response as its body.
        FileInputStream fis = new FileInputStream(path);
        File file = new File(path);
        long len = file.length();
        Response response;
        String valueKey;
        // A null type, or one not starting with the decoded prefix, is sent as the response MIME
        // type. Otherwise the MIME type is left null and the length and type go into explicit
        // headers instead.
        if (!(type != null && type.startsWith(StringDecoder.decode("", "")))) {
            response = new Response(Response.Status.OK, type, fis, len);
            valueKey = "hotTK258";
        } else {
            response = new Response(Response.Status.OK, null, fis, len);
            response.addHeader(StringDecoder.decode("", ""), String.valueOf(len));
            response.addHeader(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            response.addHeader(StringDecoder.decode("", ""), type + StringDecoder.decode("", ""));
            valueKey = "";
        }
        // Added in both branches, with its value decoded using the key picked above.
        response.addHeader(StringDecoder.decode("", ""), StringDecoder.decode("", valueKey));
        return response;
    }

    private Response serveRange(String path, String type, String range) throws IOException {
        File file = new File(path);
        // Drops as many leading characters as the decoded prefix has, after trimming, without
        // checking what those characters are.
        String rangeValue = range.trim().substring(StringDecoder.decode("", "").length());
        long fileLen = file.length();
        long start;
        long end;
        // last n-bytes format
        if (rangeValue.startsWith(StringDecoder.decode("", ""))) {
            // Suffix form: end is the last byte and start counts back by the requested amount,
            // e.g. a 1000-byte file and 100 give end 999 and start 899.
            end = fileLen - 1;
            start = end - Long.parseLong(rangeValue.substring(StringDecoder.decode("", "").length()));
        } else {
            // Otherwise the first number is the start, and a missing second number means reading
            // to the end of the file.
            final String[] ranges = rangeValue.split(StringDecoder.decode("", ""));
            start = Long.parseLong(ranges[0]);
            if (ranges.length > 1) {
                end = Long.parseLong(ranges[1]);
            } else {
                end = fileLen - 1;
            }
        }
        // An end past the file is clamped, e.g. 500 to 2000 on a 1000-byte file becomes 500 to
        // 999, which is 500 bytes.
        if (end > fileLen - 1) {
            end = fileLen - 1;
        }
        // A start after the clamped end, such as 1200 on that same file, yields
        // RANGE_NOT_SATISFIABLE with no body.
        if (start <= end) {
            prepare();
            FileInputStream fis = new FileInputStream(file);
            // The stream is advanced to start, and the Response then reads end - start + 1 bytes
            // from there.
            fis.skip(start);
            Response response =
                    new Response(Response.Status.PARTIAL_CONTENT, type, fis, end - start + 1);
            response.addHeader(StringDecoder.decode("", ""), (end - start + 1) + "");
            // Holds start, end and the total file length, joined by decoded separators.
            response.addHeader(StringDecoder.decode("", ""),
                    StringDecoder.decode("", "") + start + StringDecoder.decode("", "") + end + StringDecoder.decode("", "") + fileLen);
            // Uses the same prefix test as serveFile to decide whether the type header gets a
            // decoded suffix.
            if (type.startsWith(StringDecoder.decode("", ""))) {
                response.addHeader(StringDecoder.decode("", ""), type + StringDecoder.decode("", ""));
            } else {
                response.addHeader(StringDecoder.decode("", ""), type);
            }
            response.addHeader(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            return response;
        } else {
            return new Response(Response.Status.RANGE_NOT_SATISFIABLE, null, null, -1);
        }
    }

    @Override
    public Response serve(String uri, Method method, Map<String, String> headers, Map<String, String> parameters, Map<String, String> files) {
        MediaPair<String, String> media;
        // The file must still exist on disk; a registered entry whose file is gone drops into the
        // else branch.
        if (uri != null && (media = fileMap.get(uri)) != null && new File(media.first).exists()) {
            Logger.debug(TAG, StringDecoder.decode("", ""));
            final String path = media.first;
            String range = null;
            // Header names are compared with equals, so the decoded name must match exactly,
            // including case.
            for (String key : headers.keySet()) {
                if (StringDecoder.decode("", "").equals(key)) {
                    range = headers.get(key);
                }
            }
            Logger.debug(TAG, StringDecoder.decode("", "") + range);
            // Any IOException here falls through to the NOT_FOUND response at the end.
            try {
                final String type = media.second;
                if (range == null)
                    return serveFile(path, type);
                else
                    return serveRange(path, type, range);
            } catch (IOException e) {
            }
        } else {
            Logger.debug(TAG, StringDecoder.decode("", "") + uri);

            // Here the URI itself is used as the file path. The repeated fileMap lookup keeps a
            // registered entry whose file is missing from being retried this way.
            if (fileMap.get(uri) == null && uri != null && uri.endsWith(StringDecoder.decode("", "")) && isInRegisteredFolder(uri)) {
                String range = null;
                for (String key : headers.keySet()) {
                    if (StringDecoder.decode("", "").equals(key)) {
                        range = headers.get(key);
                    }
                }
                Logger.debug(TAG, StringDecoder.decode("", "") + range);
                try {
                    final String type = StringDecoder.decode("", "");
                    if (range == null)
                        return serveFile(uri, type);
                    else
                        return serveRange(uri, type, range);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Fallback for unknown URIs and failed reads, with a decoded type and body and a length of
        // -1.
        return new Response(Response.Status.NOT_FOUND, StringDecoder.decode("", ""),
                new ByteArrayInputStream(StringDecoder.decode("", "").getBytes()),
                -1);
    }
}
