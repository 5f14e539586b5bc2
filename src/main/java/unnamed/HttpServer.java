/*
 * A minimal HTTP server that handles one request per connection. start binds the port and runs a
 * daemon accept thread, which hands each socket to its own daemon worker thread. The worker parses
 * the request line, headers and query string, calls the subclass's serve, writes back the
 * Response, and closes the socket. stop closes the listening socket, which ends the accept loop.
 * Request bodies are never read, so the files map given to serve is always empty.
 */
package unnamed;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A small HTTP/1.1 server: each request is handed to {@link #serve} with its path, method, headers
 * (names in lower case) and query parameters, and the {@link Response} it returns is written back.
 * It listens on every interface of this machine (so 127.0.0.1 too) on the given port.
 */
public abstract class HttpServer {

    public enum Method {
        GET, PUT, POST, DELETE, HEAD, OPTIONS;

        /**
         * The match ignores case. An unknown name returns null, which handle answers with 400.
         */
        static Method lookup(String name) {
            for (Method m : values()) {
                if (m.name().equalsIgnoreCase(name)) return m;
            }
            return null;
        }
    }

    public static class Response {

        public enum Status {
            OK(200, "OK"), PARTIAL_CONTENT(206, "Partial Content"), NOT_FOUND(404, "Not Found"),
            RANGE_NOT_SATISFIABLE(416, "Requested Range Not Satisfiable"), BAD_REQUEST(400, "Bad Request");

            private final int code;
            private final String description;

            Status(int code, String description) {
                this.code = code;
                this.description = description;
            }

            public int getCode() {
                return code;
            }
        }

        private final Status status;
        private final String mimeType;
        private final InputStream data;
        private final long totalBytes;
        private final List<String[]> headers = new ArrayList<>();

        public Response(Status status, String mimeType, InputStream data, long totalBytes) {
            this.status = status;
            this.mimeType = mimeType;
            // A null body becomes an empty stream, and its length is forced to 0, so no body bytes
            // are sent whatever totalBytes was.
            this.data = data == null ? new ByteArrayInputStream(new byte[0]) : data;
            this.totalBytes = data == null ? 0 : totalBytes;
        }

        public void addHeader(String name, String value) {
            headers.add(new String[]{name, value});
        }

        public Status getStatus() {
            return status;
        }

        /**
         * Writes the status line and headers as ISO-8859-1, then at most totalBytes of the body,
         * and closes the data stream. When withBody is false, only the head is written.
         */
        private void send(OutputStream out, boolean withBody) throws IOException {
            StringBuilder head = new StringBuilder();
            head.append("HTTP/1.1 ").append(status.code).append(' ').append(status.description).append("\r\n");
            boolean hasLength = false;
            for (String[] h : headers) {
                // a header with no name can't be sent
                if (h[0] == null || h[0].isEmpty()) continue;
                // A Content-Length the caller added wins. Otherwise one is built from totalBytes,
                // unless totalBytes is negative.
                if (h[0].equalsIgnoreCase("content-length")) hasLength = true;
                head.append(h[0]).append(": ").append(h[1]).append("\r\n");
            }
            if (mimeType != null) head.append("Content-Type: ").append(mimeType).append("\r\n");
            if (!hasLength && totalBytes >= 0) head.append("Content-Length: ").append(totalBytes).append("\r\n");
            head.append("Connection: close\r\n\r\n");
            out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
            if (withBody) {
                byte[] buffer = new byte[16 * 1024];
                // A negative totalBytes means the length is unknown, so the body is copied until
                // the stream ends. Example: with totalBytes 40000, the reads are 16384, 16384,
                // then 7232.
                long left = totalBytes < 0 ? Long.MAX_VALUE : totalBytes;
                while (left > 0) {
                    // Reading at most `left` bytes stops the body from running past the length
                    // already announced, even if the stream holds more.
                    int n = data.read(buffer, 0, (int) Math.min(buffer.length, left));
                    if (n < 0) break;
                    out.write(buffer, 0, n);
                    left -= n;
                }
            }
            out.flush();
            data.close();
        }
    }

    private final int port;
    /**
     * volatile because stop, getPort and isAlive read it from threads other than the one that ran
     * start.
     */
    private volatile ServerSocket serverSocket;
    private Thread acceptThread;

    public HttpServer(int port) {
        this.port = port;
    }

    public abstract Response serve(String uri, Method method, Map<String, String> headers,
                                   Map<String, String> parameters, Map<String, String> files);

    public void start() throws IOException {
        ServerSocket socket = new ServerSocket();
        // Set before bind, so the port can be bound again soon after an earlier socket on it was
        // closed.
        socket.setReuseAddress(true);
        try {
            socket.bind(new InetSocketAddress(port));
        } catch (IOException e) {
            // The unbound socket is closed, so a failed start leaves nothing open and isAlive
            // stays false.
            socket.close();
            throw e;
        }
        serverSocket = socket;
        acceptThread = new Thread(() -> {
            // The loop checks the local socket, not the field. Once stop closes the socket, accept
            // throws and this check ends the loop.
            while (!socket.isClosed()) {
                try {
                    final Socket client = socket.accept();
                    // One thread per connection, so a slow client can't hold up accept.
                    Thread worker = new Thread(() -> handle(client), "HttpServer-request");
                    worker.setDaemon(true);
                    worker.start();
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        }, "HttpServer-accept");
        // Daemon threads don't keep the process alive.
        acceptThread.setDaemon(true);
        acceptThread.start();
    }

    public void stop() {
        ServerSocket socket = serverSocket;
        // The field is cleared first, so isAlive reports false at once and getPort falls back to
        // the given port.
        serverSocket = null;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** The port the server listens on (the given one, or the one picked when 0 was given). */
    public int getPort() {
        ServerSocket socket = serverSocket;
        return socket != null ? socket.getLocalPort() : port;
    }

    public boolean isAlive() {
        ServerSocket socket = serverSocket;
        return socket != null && !socket.isClosed();
    }

    private void handle(Socket client) {
        // try-with-resources closes the socket on every path, including the early returns.
        try (Socket s = client) {
            InputStream in = s.getInputStream();
            String requestLine = readLine(in);
            if (requestLine == null) return;
            // Example: "GET /a.mp4?id=3 HTTP/1.1" splits into method, target and version. A line
            // with fewer than two parts, or an unknown method, gets a 400 with no body.
            String[] parts = requestLine.split(" ");
            OutputStream out = new BufferedOutputStream(s.getOutputStream());
            Method method = parts.length >= 2 ? Method.lookup(parts[0]) : null;
            if (method == null) {
                new Response(Response.Status.BAD_REQUEST, "text/plain", null, 0).send(out, false);
                return;
            }
            Map<String, String> headers = new HashMap<>();
            String line;
            // Headers end at the first blank line. A line with no colon, or with the colon first,
            // is skipped, and a repeated name keeps its last value.
            while ((line = readLine(in)) != null && !line.isEmpty()) {
                int colon = line.indexOf(':');
                if (colon > 0)
                    headers.put(line.substring(0, colon).trim().toLowerCase(Locale.US), line.substring(colon + 1).trim());
            }
            String target = parts[1];
            Map<String, String> parameters = new HashMap<>();
            int q = target.indexOf('?');
            if (q >= 0) {
                // Example: a=1&b&&c= gives a→"1", b→"", c→"". Empty pairs are skipped, and keys
                // and values are URL-decoded, which also turns '+' into a space.
                for (String pair : target.substring(q + 1).split("&")) {
                    if (pair.isEmpty()) continue;
                    int eq = pair.indexOf('=');
                    String key = eq >= 0 ? pair.substring(0, eq) : pair;
                    String value = eq >= 0 ? pair.substring(eq + 1) : "";
                    parameters.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
                }
                target = target.substring(0, q);
            }
            // The path is decoded only after the query is cut off, so an encoded '?' stays part of
            // the path.
            String uri = URLDecoder.decode(target, "UTF-8");
            Response response = serve(uri, method, headers, parameters, new HashMap<>());
            // A null from serve is sent as 404.
            if (response == null) response = new Response(Response.Status.NOT_FOUND, "text/plain", null, 0);
            // HEAD gets the same headers, including Content-Length, but no body.
            response.send(out, method != Method.HEAD);
        } catch (IOException e) {
            // the client went away
        }
    }

    /**
     * Reads bytes up to '\n', dropping every '\r', and maps each byte to one char. It returns null
     * only when the stream ends before any byte is read.
     */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') break;
            if (c != '\r') line.write(c);
        }
        if (c == -1 && line.size() == 0) return null;
        return line.toString("ISO-8859-1");
    }
}
