/*
 * Fetches an image URL's bytes as an InputStream through one blocking HTTP call made by the
 * injected call factory. loadData copies the URL's headers into the request and keeps the call,
 * response body and wrapped stream in fields. cancel can then abort the call from another thread,
 * and cleanup closes the stream and body that loadData kept.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public class HttpStreamFetcher implements DataFetcher<InputStream> {

    private final Call.Factory callFactory;
    private final ImageUrl glideUrl;
    private InputStream stream;
    private volatile Call call;
    private ResponseBody responseBody;

    public HttpStreamFetcher(Call.Factory callFactory, ImageUrl glideUrl) {
        this.callFactory = callFactory;
        this.glideUrl = glideUrl;
    }

    @Override
    public void cleanup() {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e) {
            // Игнорируем
        }

        if (responseBody != null) {
            responseBody.close();
        }
    }

    @Override
    public InputStream loadData(LoadOptions options) throws IOException {
        HttpRequest.HttpRequestBuilder requestBuilder = new HttpRequest.HttpRequestBuilder().url(glideUrl.toUrlString());
        Map<String, String> headers = glideUrl.getHeaders();

        // Добавляем кастомные заголовки
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            requestBuilder.addHeader(entry.getKey(), entry.getValue());
        }

        HttpRequest request = requestBuilder.build();
        this.call = callFactory.newCall(request);
        // execute blocks until a response arrives. The body is kept before the status check, so
        // cleanup can close it on the failure path too.
        HttpResponse response = this.call.execute();
        this.responseBody = response.body();

        if (response.isSuccessful()) {
            long length = responseBody.contentLength();
            // The body stream is wrapped together with the length the body declares.
            stream = ContentLengthInputStream.obtain(responseBody.byteStream(), length);
            return stream;
        } else {
            throw new IOException("Request failed with code: " + response.code());
        }
    }

    @Override
    public void cancel() {
        // The volatile field is read once into a local, so the null check and cancel act on the
        // same object even if loadData replaces it meanwhile.
        Call call = this.call;
        if (call != null) {
            call.cancel();
        }
    }

    @Override
    public String getId() {
        // The URL's cache key serves as this fetch's id.
        return glideUrl.getCacheKey();
    }
}
