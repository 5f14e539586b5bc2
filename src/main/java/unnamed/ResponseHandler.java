/*
 * Callbacks that receive a response status with its session and query, or a request.
 */
package unnamed;

public interface ResponseHandler {
    void onResponse(Session session, Query query, Response.ResponseStatus status);

    void onResult(Request request);
}
