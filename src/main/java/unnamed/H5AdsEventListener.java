/*
 * Callback receiving one string argument for each event.
 */
package unnamed;

public interface H5AdsEventListener {
    void onH5AdsEvent(String arg);
}
