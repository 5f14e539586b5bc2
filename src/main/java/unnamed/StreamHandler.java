/*
 * Callbacks for a streaming task's start, per-thread progress and result.
 */
package unnamed;

public interface StreamHandler {
   StreamResult getResult();
   void onProgress(long contentLength, StreamWorker.Progress progress, String threadName);
   void onStart();
}
