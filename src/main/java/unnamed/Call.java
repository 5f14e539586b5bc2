/*
 * A Factory turns an HttpRequest into a cancellable Call whose request() returns the response.
 */
package unnamed;

public interface Call extends Cloneable{
    HttpResponse request();

    void cancel();

    interface Factory {
        Call newCall(HttpRequest httpRequest);
    }
}
