/*
 * Declares the steps one HTTP exchange goes through: writing request headers and body, flushing
 * and finishing the request, reading response headers and body, and cancelling.
 */
package unnamed;

public interface HttpCodec {

    Source openResponseBody(HttpResponse response);

    void writeRequestHeaders(HttpRequest request);

    void finishRequest();

    void cancel();

    long reportedContentLength(HttpResponse response);

    Sink createRequestBody(HttpRequest request, long contentLength);

    HttpResponse.Builder readResponseHeaders(boolean expectContinue);

    Connection connection();

    void flushRequest();

}
