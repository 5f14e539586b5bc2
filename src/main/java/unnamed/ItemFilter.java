/*
 * Three hooks on AdListener events: a process check, a skip check and a notice after processing.
 */
package unnamed;

public interface ItemFilter {
    boolean shouldProcess(AdListener.Event event);

    boolean shouldSkip(AdListener.Event event);

    void onProcessed(AdListener.Event event);
}
