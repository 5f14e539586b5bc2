package unnamed;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the app's recovery-mail server (outside, not reachable here; it mails the PIN of the private folder
 * to the recovery address): a small HTTP server on 127.0.0.1 that answers every request with {"code":200} in the
 * shape KeyedRequestSender reads, and records each request body as the message it would have mailed.
 * Point the app at it with the setting KeyedRequestSender.SERVER_URL_KEY = getUrl().
 */
public class MailStandInServer {
    private final HttpServer server;
    private final List<String> messages = new ArrayList<>();

    public MailStandInServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The messages it would have mailed (the request bodies), oldest first. */
    public synchronized List<String> getMessages() {
        return new ArrayList<>(messages);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String message = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        synchronized (this) {
            messages.add(message);
        }
        byte[] answer = "{\"code\":200}".getBytes(StandardCharsets.US_ASCII);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }
}
