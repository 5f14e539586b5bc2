package unnamed;

// Stands in for FileDownloader's OkHttp3 connection add-on (filedownloader-okhttp3-connection, not on
// Maven Central): the download engine opens its HTTP connections through OkHttp with the app's client settings.

import com.liulishuo.filedownloader.connection.FileDownloadConnection;
import com.liulishuo.filedownloader.util.FileDownloadHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpDownloadConnection implements FileDownloadConnection {
    private final OkHttpClient client;
    private final Request.Builder request;
    private Request built;
    private Response response;

    OkHttpDownloadConnection(OkHttpClient client, String url) {
        this.client = client;
        this.request = new Request.Builder().url(url);
    }

    @Override
    public void addHeader(String name, String value) {
        request.addHeader(name, value);
    }

    @Override
    public boolean dispatchAddResumeOffset(String etag, long offset) {
        return false;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        if (response == null) {
            throw new IOException("not executed");
        }
        return response.body().byteStream();
    }

    @Override
    public Map<String, List<String>> getRequestHeaderFields() {
        if (built == null) {
            built = request.build();
        }
        return built.headers().toMultimap();
    }

    @Override
    public Map<String, List<String>> getResponseHeaderFields() {
        return response == null ? null : response.headers().toMultimap();
    }

    @Override
    public String getResponseHeaderField(String name) {
        return response == null ? null : response.header(name);
    }

    @Override
    public boolean setRequestMethod(String method) {
        request.method(method, null);
        return true;
    }

    @Override
    public void execute() throws IOException {
        if (built == null) {
            built = request.build();
        }
        response = client.newCall(built).execute();
    }

    @Override
    public int getResponseCode() throws IOException {
        if (response == null) {
            throw new IOException("not executed");
        }
        return response.code();
    }

    @Override
    public void ending() {
        if (response != null) {
            response.close();
        }
        built = null;
        response = null;
    }

    /** Makes the connections of one OkHttp client. */
    public static class Creator implements FileDownloadHelper.ConnectionCreator {
        private final OkHttpClient.Builder builder;
        private OkHttpClient client;

        public Creator(OkHttpClient.Builder builder) {
            this.builder = builder;
        }

        @Override
        public FileDownloadConnection create(String url) {
            // The client is built lazily without any lock, unlike the add-on's Creator, which
            // builds it once under a synchronized check.
            if (client == null) {
                client = builder.build();
            }
            return new OkHttpDownloadConnection(client, url);
        }
    }
}
